// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its request builder; only the members its code in the tree calls.
package pi

/** Builds the requests that the feedback SDK sends with the host app's [app.http.HttpClient]. */
interface TokenStore
