/*
 * Invoke reports a refresh-live-data tap, then hides the journey's horizon banner with the stored
 * expanded flag.
 */
package app.journey2

import journey2.Journey2

private class FavouriteAction(
    private val view: JourneyCardView,
    private val journey: Journey2,
    private val expanded: Boolean
) : () -> Unit {
    override fun invoke() {
        view.journeyCardClickHandler.onRefreshLiveDataTapped(journey)
        view.hideHorizonBanner(journey, expanded)
    }
}
