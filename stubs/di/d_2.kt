// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a campaign loaded for display; only the members its code in the tree calls.
package di

/** A campaign as loaded for display. */
class d_2
