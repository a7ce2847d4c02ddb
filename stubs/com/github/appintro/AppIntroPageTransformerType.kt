// Stand-in for the AppIntro library's page transformer types (the library is not served). The
// stand-in pages without animation, so a transformer is only recorded.
package com.github.appintro

sealed class AppIntroPageTransformerType {
    class Parallax : AppIntroPageTransformerType()
}
