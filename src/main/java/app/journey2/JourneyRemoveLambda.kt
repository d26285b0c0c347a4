/*
 * Captures one journey and, on every call, reports it to the card view's onHideJourneyTapped
 * handler.
 */
package app.journey2

import journey2.Journey2

class JourneyRemoveLambda(
    private val fragment: JourneyCardView,
    private val journey: Journey2
) : () -> Unit {
    override fun invoke() {
        fragment.journeyCardClickHandler.onHideJourneyTapped(journey)
    }
}
