/*
 * Callback for tapping the join-loyalty banner. It logs SelectPromotion with the outbound or
 * inbound slot, then passes a background image from cached CMS data to view.showError.
 */
package misatra

import app.analytics2.AnalyticsEvent

class ShowLoyaltyBannerImageAction(private val presenter: MisaTraPresenter) : () -> Unit {
    override fun invoke() {
        val locationId = if (presenter.isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.SelectPromotion,
            mapOf(
                Pair("promotion_id", "join_loyalty"),
                Pair("creative_slot", locationId)
            )
        )
        val cmsData = presenter.cmsStaticDataProvider.getCachedStaticData()
        // Nothing is shown when no static data is cached; logged-in users get the join screen's
        // image, and everyone else gets the promo screen's image.
        if (cmsData != null) {
            if (presenter.sessionProvider.isLoggedIn()) {
                presenter.view.showError(cmsData.joinLoyaltyScreen.backgroundImage)
            } else {
                presenter.view.showError(cmsData.loyaltyPromoScreen.backgroundImage)
            }
        }
    }
}
