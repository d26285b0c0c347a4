/*
 * Callbacks for running app-foreground journey checks and recording a missed journey.
 */
package lorrovia.recentjourney

import journey2.Journey2

interface JourneyEventListener {
    fun triggerAppForegroundEvents()
    fun setJourneyWasMissed(journey: Journey2)
}
