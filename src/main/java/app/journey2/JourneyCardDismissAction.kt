/*
 * Tells the owner's click handler that live data was refreshed for the card, then hides that
 * card's horizon banner.
 */
package app.journey2

import journey2.Journey2

class JourneyCardDismissAction(
    private val owner: JourneyCardView,
    private val card: Journey2,
    private val animated: Boolean,
) : () -> Unit {
    override fun invoke() {
        owner.journeyCardClickHandler.onRefreshLiveDataTapped(card)
        owner.hideHorizonBanner(card, animated)
    }
}
