package targeting

import account.AccountView
import org.json.JSONObject

/**
 * One module of a campaign's default event, read from its JSON ("type", "value", "logicalOperator",
 * "comparison"). The module names the event that shows the campaign, so it holds for any account.
 */
class DefaultEventCondition(module: JSONObject) : TargetingCondition<String> {
    override val type: ConditionType = ConditionType.values().firstOrNull { it.value == module.optString("type") } ?: ConditionType.NONE
    override val value: String? = if (module.isNull("value")) null else module.getString("value")
    override val logicalOperator: LogicalOperator? = LogicalOperator.values().firstOrNull { it.value == module.optString("logicalOperator") }
    override val comparisonOperator: ComparisonOperator? = ComparisonOperator.values().firstOrNull { it.value == module.optString("comparison") }
    override val extras: Map<String, String>? = null

    override suspend fun evaluate(accountView: AccountView?): ConditionOutcome = ConditionOutcome.NEXT_TRUE
}
