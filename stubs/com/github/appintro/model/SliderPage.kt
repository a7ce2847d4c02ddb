// Stand-in for the AppIntro library's SliderPage (the library is not served): one slide's texts
// and background.
package com.github.appintro.model

data class SliderPage(
    var title: CharSequence? = null,
    var description: CharSequence? = null,
    var backgroundDrawable: Int = 0
)
