/*
 * When invoked, forwards the journey and the isChecked value fixed at construction to
 * onEarlierTrainTapped on the card view's handler.
 */
package app.journey2

import journey2.Journey2

class JourneyCardSelectionAction(
    private val adapter: JourneyCardView,
    private val journey: Journey2,
    private val isChecked: Boolean
) : () -> Unit {
    override fun invoke() {
        adapter.journeyCardClickHandler.onEarlierTrainTapped(journey, isChecked)
    }
}
