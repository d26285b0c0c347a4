/*
 * Callback for closing the join-loyalty banner. It logs DismissPromotion with the join_loyalty
 * promotion and the outbound or inbound location, then asks the results provider to hide the
 * banner.
 */
package misatra

import app.analytics2.AnalyticsEvent

class CloseLoyaltyJoinBannerAction(private val presenter: MisaTraPresenter) : () -> Unit {
    override fun invoke() {
        val locationId = if (presenter.isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.DismissPromotion,
            mapOf(
                Pair("promotion_id", "join_loyalty"),
                Pair("location_id", locationId)
            )
        )
        presenter.syteRoResultsProvider.hideBanner()
    }
}
