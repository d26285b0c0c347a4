// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a request to its service; only the members its code in the tree calls.
package app.http

/** A request sent to the feedback service. */
data class UpgradeDetails2(
    val url: String
)
