// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its campaign-store contract; only the members its code in the tree calls.
package ci

/** The contract the campaign manager's store is also known by. */
interface b_2
