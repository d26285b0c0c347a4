package app.booking

import core.model.shared.Leg

object JourneyNames {
    /** A journey's name in analytics: its route from the first leg's origin to the last leg's destination, or its id without legs. */
    fun itemName(id: String, legs: List<Leg>): String =
        if (legs.isEmpty()) id else "${legs.first().origin.displayName} - ${legs.last().destination.displayName}"
}
