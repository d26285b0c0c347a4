package app.journey5

/**
 * Tells journeys that can be placed in time from those that cannot.
 */
class JourneyMapper {
    /** A journey without a departure time has nothing to order it by. */
    fun hasNoIdentifiers(journey: JourneyData): Boolean = journey.departureDateTime == null
}
