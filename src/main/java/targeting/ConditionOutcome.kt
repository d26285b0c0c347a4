/*
 * Possible results of evaluating one condition, as returned by TargetingCondition.evaluate.
 */
package targeting

enum class ConditionOutcome {
    FAST_FAIL, NEXT_FALSE, NEXT_TRUE
}
