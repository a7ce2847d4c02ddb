// Stand-in for the AppIntro library's AppIntro2 (the library is not served): shows the added
// slides one at a time with a Skip button and a Next button that reads Done on the last slide.
// The buttons carry the tags "skip" and "next".
package com.github.appintro

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class AppIntro2 : AppCompatActivity() {
    private val slides = ArrayList<Fragment>()
    private var position = 0
    private var transformer: AppIntroPageTransformerType? = null
    private lateinit var container: FrameLayout
    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        container.id = View.generateViewId()
        val skipButton = Button(this)
        skipButton.text = "跳过"
        skipButton.tag = "skip"
        skipButton.setOnClickListener { onSkipPressed(slides.getOrNull(position)) }
        nextButton = Button(this)
        nextButton.tag = "next"
        nextButton.setOnClickListener {
            if (position < slides.size - 1) show(position + 1) else onDonePressed(slides.getOrNull(position))
        }
        val bar = LinearLayout(this)
        bar.addView(skipButton)
        bar.addView(nextButton)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(bar)
        setContentView(root)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        show(if (slides.size == 1) 0 else position)
    }

    fun setTransformer(type: AppIntroPageTransformerType) {
        transformer = type
    }

    private fun show(index: Int) {
        position = index
        supportFragmentManager.beginTransaction().replace(container.id, slides[index]).commit()
        nextButton.text = if (index == slides.size - 1) "完成" else "下一步"
    }

    protected open fun onSkipPressed(currentFragment: Fragment?) {}

    protected open fun onDonePressed(currentFragment: Fragment?) {}
}
