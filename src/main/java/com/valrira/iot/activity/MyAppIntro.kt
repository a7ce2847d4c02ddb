/*
 * Shows a three-slide onboarding carousel built on AppIntro2, with a parallax transition between
 * slides. Pressing Done and pressing Skip both open LauncherActivity, store true under the
 * "appIntro" key in KeyValueStore and then finish this screen, so the two exits leave the same
 * state behind.
 */
package com.valrira.iot.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.valrira.iot.R
import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType
import com.github.appintro.model.SliderPage
import com.blankj.utilcode.util.BarUtils
import util.KeyValueStore

class MyAppIntro : AppIntro2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turning status-bar light mode off keeps light-coloured status-bar icons rather than dark
        // ones.
        BarUtils.setStatusBarLightMode(window, false)
        supportActionBar?.hide()

        addSlide(AppIntroFragment.newInstance("款式新颖时尚", "款式新颖时尚", backgroundDrawable = R.mipmap.intro_1))
        addSlide(AppIntroFragment.newInstance(SliderPage("掌握行动轨迹", "掌握行动轨迹", backgroundDrawable = R.mipmap.intro_2)))
        addSlide(AppIntroFragment.newInstance("实时锁定位置", "实时锁定位置", backgroundDrawable = R.mipmap.intro_3))
        setTransformer(AppIntroPageTransformerType.Parallax())
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        ActivityUtils.startActivity(LauncherActivity::class.java)
        // Skip writes this same key and value, so it does not matter which button ended the intro.
        KeyValueStore.getInstance().putBoolean("appIntro", true)
        finish()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        ActivityUtils.startActivity(LauncherActivity::class.java)
        KeyValueStore.getInstance().putBoolean("appIntro", true)
        finish()
    }

}
