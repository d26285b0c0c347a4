// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// the SDK's own analytics; only the members its code in the tree calls.
package app.analytics

/** Where the feedback SDK reports its own use. */
interface Analytics
