// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its campaign repository; only the members its code in the tree calls.
package bj

/** The repository that campaigns are loaded from. */
class n0
