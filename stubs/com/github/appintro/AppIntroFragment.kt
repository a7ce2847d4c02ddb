// Stand-in for the AppIntro library's AppIntroFragment (the library is not served): a slide with a
// title and a description over a background drawable.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.appintro.model.SliderPage

/**
 * Shows only the centred title and description over an optional background; the AppIntro library's
 * fragment can also show an image and set colours and fonts, which this stub cannot.
 */
class AppIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        if (args.getInt(ARG_BACKGROUND) != 0) {
            layout.setBackgroundResource(args.getInt(ARG_BACKGROUND))
        }
        for (key in listOf(ARG_TITLE, ARG_DESCRIPTION)) {
            val text = TextView(requireContext())
            text.text = args.getCharSequence(key)
            text.gravity = Gravity.CENTER
            layout.addView(text)
        }
        return layout
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_BACKGROUND = "backgroundDrawable"

        fun newInstance(title: CharSequence?, description: CharSequence?, backgroundDrawable: Int = 0): AppIntroFragment {
            val fragment = AppIntroFragment()
            fragment.arguments = Bundle().apply {
                putCharSequence(ARG_TITLE, title)
                putCharSequence(ARG_DESCRIPTION, description)
                putInt(ARG_BACKGROUND, backgroundDrawable)
            }
            return fragment
        }

        fun newInstance(page: SliderPage): AppIntroFragment =
            newInstance(page.title, page.description, page.backgroundDrawable)
    }
}
