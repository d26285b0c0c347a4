// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its data storage; only the members its code in the tree calls.
package app.device

/** Where the feedback SDK's data is kept and sent from. */
interface Storage
