/*
 * Invoke reports a check-in-button tap for the journey bound at construction.
 */
package app.journey2

import journey2.Journey2

private class ShowDetailsAction(private val view: JourneyCardView, private val journey: Journey2) :
    () -> Unit {
    override fun invoke() {
        return view.journeyCardClickHandler.onCheckInButtonTapped(journey)
    }
}
