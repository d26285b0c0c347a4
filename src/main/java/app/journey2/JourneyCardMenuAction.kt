/*
 * When invoked, passes the stored journey to onFlexiTapped on the card view's current handler.
 */
package app.journey2

import journey2.Journey2

class JourneyCardMenuAction(
    private val adapter: JourneyCardView,
    private val journey: Journey2
) : () -> Unit {
    override fun invoke() {
        adapter.journeyCardClickHandler.onFlexiTapped(journey)
    }
}
