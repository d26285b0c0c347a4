// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its retry policy; only the members its code in the tree calls.
package app.network

/** How often a failed request is tried again ([maxRetries]) and how long to wait between tries. */
data class RetryPolicy(val maxRetries: Int, val delayMillis: Long)
