/*
 * Declares what the home screen asks for to build its spotlight: the offer chosen for a journey,
 * any change-of-journey reason, and the eligible spotlight types in priority order.
 */
package core.screen.home

import app.sytero.SyteRoReason
import journey2.Journey2

interface SpotlightProvider {

    /**
     * Gets the spotlight offers for the current journey
     */
    fun getSpotlight(journey: Journey2): SpotlightParams

    fun getChangeOfJourneyType(journey: Journey2): SyteRoReason?

    fun getSpotlightTypes(
        selectedJourney: Journey2,
        ignoreIsNearStation: Boolean,
        showDebugToastsIfEnabled: Boolean,
    ): List<SpotlightType>
}
