/*
 * Sealed set of named annotation sections; the screenshot section is one shared instance,
 * reachable only through its companion, whose name is a fixed constant.
 */
package app.screenshot

sealed class AnnotationSection {
    abstract fun getName(): String

    class ScreenshotAnnotationSection private constructor() : AnnotationSection() {

        override fun getName(): String {
            return SECTION_NAME
        }

        companion object {
            val instance = ScreenshotAnnotationSection()
            private const val SECTION_NAME = "screenshot_annotations"
        }
    }
}
