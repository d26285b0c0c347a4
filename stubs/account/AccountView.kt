// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// what campaign targeting checks the user against; only the members its code in the tree calls.
package account

/** What targeting conditions are checked against for the current user. */
interface AccountView
