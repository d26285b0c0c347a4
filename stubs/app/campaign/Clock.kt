// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its clock; only the members its code in the tree calls.
package app.campaign

/** The feedback SDK's clock. */
class Clock {
    fun now(): Long = System.currentTimeMillis()
}
