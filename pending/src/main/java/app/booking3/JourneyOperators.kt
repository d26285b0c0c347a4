package app.booking3

import core.model.shared.Leg

class JourneyOperators {
    companion object {
        fun hasLnerOperator(
                legs: List<Leg>
        ): Boolean {
            // A leg with a null trainOperator never counts.
            return legs.any { it.trainOperator?.isLner == true }
        }
    }
}
