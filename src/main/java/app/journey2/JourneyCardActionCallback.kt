/*
 * When invoked, passes the stored journey to journeyCardClickHandler.onMissedTrainTapped, reading
 * the handler at call time.
 */
package app.journey2

import journey2.Journey2

class JourneyCardActionCallback(
    private val adapter: JourneyCardView,
    private val journey: Journey2
) : () -> Unit {
    override fun invoke() {
        adapter.journeyCardClickHandler.onMissedTrainTapped(journey)
    }
}
