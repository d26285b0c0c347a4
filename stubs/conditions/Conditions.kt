// Stand-ins for the campaign SDK's targeting conditions (the SDK is not served), built from campaign JSON: only what the copied parser uses.
package conditions

import account.AccountView
import targeting.ComparisonOperator
import targeting.ConditionOutcome
import targeting.ConditionType
import targeting.LogicalOperator
import targeting.TargetingCondition
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** A condition read from campaign JSON; the SDK's checks against the user are not served, so it lets the campaign go on. */
abstract class ParsedCondition<T>(
    override val type: ConditionType,
    override val value: T?,
    override val comparisonOperator: ComparisonOperator?,
    override val logicalOperator: LogicalOperator?,
) : TargetingCondition<T> {
    override val extras: Map<String, String>? = null

    override suspend fun evaluate(accountView: AccountView?): ConditionOutcome = ConditionOutcome.NEXT_TRUE
}

/** An app event to be seen, or a custom attribute ([attributes.KeyValueAttribute]) to match. */
class EventCondition(event: Any, comparison: ComparisonOperator, rule: LogicalOperator) : ParsedCondition<Any>(
    if (event is attributes.KeyValueAttribute) ConditionType.CUSTOM_VARIABLE else ConditionType.SYSTEM_EVENT, event, comparison, rule,
)

/** The app version on [platform] (APP_VERSION for Android, NONE for another platform). */
class VersionCondition(version: String, comparison: ComparisonOperator, rule: LogicalOperator, platform: ConditionType) :
    ParsedCondition<String>(platform, version, comparison, rule)

/** A text value: [kind] 0 is a date, 1 the user language. */
class StringCondition(text: String, comparison: ComparisonOperator, rule: LogicalOperator, val kind: Int) :
    ParsedCondition<String>(if (kind == 0) ConditionType.DATE else ConditionType.USER_LANGUAGE, text, comparison, rule)

/** Whether this is the first launch; [row] is its place in the campaign's list. */
class BooleanCondition(flag: Boolean, comparison: ComparisonOperator, rule: LogicalOperator, val row: Int) :
    ParsedCondition<Boolean>(ConditionType.FIRST_LAUNCH, flag, comparison, rule)

/** How often the campaign's event occurred. */
class IntCondition(count: Int, comparison: ComparisonOperator, rule: LogicalOperator, val row: Int) :
    ParsedCondition<Int>(ConditionType.OCCURRENCE, count, comparison, rule)

/** The share of users targeted, rolled against [dicePercentage]. */
class PercentageCondition(percent: Int, comparison: ComparisonOperator, rule: LogicalOperator, val row: Int, val dicePercentage: Int) :
    ParsedCondition<Int>(ConditionType.TARGETING, percent, comparison, rule)

/** A time of day, read in [timeZone]. */
class DateTimeCondition(date: String, comparison: ComparisonOperator, rule: LogicalOperator, val timeZone: TimeZone) :
    ParsedCondition<String>(ConditionType.TIME, date, comparison, rule)

/** Time spent in the app, [amount] of [unit]. */
class DurationCondition(amount: Long, comparison: ComparisonOperator, rule: LogicalOperator, val unit: TimeUnit) :
    ParsedCondition<Long>(ConditionType.TIME_SPENT, amount, comparison, rule)
