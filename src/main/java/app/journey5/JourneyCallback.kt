/*
 * Callback that receives a single loaded journey as a Journey2 value.
 */
package app.journey5

import journey2.Journey2

interface JourneyCallback {
    fun onJourneysLoaded(journey: Journey2)
}
