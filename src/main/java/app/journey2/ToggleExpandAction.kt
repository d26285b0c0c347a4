/*
 * Invoke reports a reserve-seats tap for the journey fixed at construction.
 */
package app.journey2

import journey2.Journey2

private class ToggleExpandAction(
    private val view: JourneyCardView,
    private val journey: Journey2
) : () -> Unit {
    override fun invoke() = view.journeyCardClickHandler.onReserveSeatsTapped(journey)
}
