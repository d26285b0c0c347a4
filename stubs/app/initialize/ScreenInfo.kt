// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// the screen info it reports; only the members its code in the tree calls.
package app.initialize

/** The screen the feedback SDK shows its campaigns on, e.g. resolution "1080x1920". */
data class ScreenInfo(val resolution: String)
