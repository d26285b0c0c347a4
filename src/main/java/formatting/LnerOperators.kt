package formatting

import core.model.shared.Leg

object LnerOperators {
    /** True when a leg is run by the app's own train operator. */
    fun hasLnerOperator(legs: List<Leg>): Boolean = legs.any { it.isLner }
}
