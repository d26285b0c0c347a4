package app.booking3

import core.model.shared.Leg

object LegNotices {
    /** Whether any leg is run by LNER, which the journey's summary shows. */
    fun hasNotice(legs: List<Leg>): Boolean = legs.any { it.isLner }
}
