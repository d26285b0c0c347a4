package app.journey5

import journey2.Journey2
import journeys.JourneyProviderImpl

/**
 * Coroutine worker for notifying the delegate of a journey load
 */
internal class NotifyViewJourneyCoroutine(
    private val journeyProvider: JourneyProviderImpl,
    private val viewJourney: Journey2?
) {
    /**
     * Passes the journey to the provider's delegate, if one is set.
     */
    operator fun invoke() {
        invokeSuspend()
    }

    private fun invokeSuspend() {
        // Does nothing when no delegate is set or there is no journey to pass on.
        viewJourney?.let { journeyProvider.lastDelegate?.onJourneysLoaded(it) }
    }
}
