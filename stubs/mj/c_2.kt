// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its form field kinds; only the members its code in the tree calls.
package mj

/** Kinds of feedback form field. */
enum class c_2 {
    SCREENSHOT,
}
