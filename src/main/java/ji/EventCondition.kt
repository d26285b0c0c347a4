package ji

import targeting.TargetingCondition

/** A condition on how often an event has occurred, counted under its [id]. */
interface EventCondition : TargetingCondition<Any> {
    val id: String
}
