// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its form kinds; only the members its code in the tree calls.
package nj

/** The kind of feedback form shown: a form of its own or one of a campaign. */
enum class d_2 {
    PASSIVE_FORM,
    CAMPAIGN,
}
