// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a campaign targeting rule; only the members its code in the tree calls.
package rules

/** A campaign's targeting rule: its [type] and its child rules. */
class TargetingRule(val type: String?, val childRules: List<TargetingRule>)
