package app.spotlight

import journey2.Journey2
import renratro.RenraTroEligibility

/**
 * Tells whether a booked journey can be changed (change of journey and class upgrade).
 */
class JourneySpotlight {

    /** Eligible journeys can be changed; a journey with reasons against it is ineligible. */
    fun getEligibilityState(journey: Journey2): RenraTroEligibility = when {
        journey.isEligibleForChangeOfJourney -> RenraTroEligibility.AVAILABLE
        !journey.changeOfJourneyIneligibleReasons.isNullOrEmpty() -> RenraTroEligibility.INELIGIBLE
        else -> RenraTroEligibility.UNAVAILABLE
    }

    /** 1 for a journey that can be changed now, else 0. */
    fun score(journey: Journey2): Int =
        if (getEligibilityState(journey) == RenraTroEligibility.AVAILABLE) 1 else 0
}
