// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a response of its service; only the members its code in the tree calls.
package app.http

/** A response from the feedback service: its body, when there is one, and its status code. */
data class UbResponse(
    val body: String?,
    val statusCode: Int
)
