// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its targeting-rule parser; only the members its code in the tree calls.
package parsing

import org.json.JSONObject
import rules.TargetingRule

/** Reads a campaign's targeting rule from its JSON: "type" and the nested "childRules". */
object RuleParser {
    fun parse(rule: JSONObject): TargetingRule {
        val children = rule.optJSONArray("childRules")
        return TargetingRule(
            if (rule.isNull("type")) null else rule.getString("type"),
            if (children == null) emptyList() else (0 until children.length()).map { parse(children.getJSONObject(it)) }
        )
    }
}
