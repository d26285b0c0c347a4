/*
 * Describes a targeting condition by its type, value, operators and extras, and evaluates it
 * against an account view that may be null.
 */
package targeting

import account.AccountView

interface TargetingCondition<out T> {
    val type: ConditionType
    val value: T?
    val logicalOperator: LogicalOperator?
    val comparisonOperator: ComparisonOperator?
    val extras: Map<String, String>?

    suspend fun evaluate(accountView: AccountView?): ConditionOutcome
}
