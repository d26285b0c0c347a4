/*
 * Callback for closing the earn-credit loyalty banner. It logs a DismissPromotion event tagged
 * with that promotion and with whether the outbound or inbound search is showing, then calls
 * onRetry on the results provider.
 */
package misatra

import app.analytics2.AnalyticsEvent

class CloseLoyaltyEarnBannerAction(private val presenter: MisaTraPresenter) : () -> Unit {
    override fun invoke() {
        val locationId = if (presenter.isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.DismissPromotion,
            mapOf(
                Pair("promotion_id", "earn_loyalty_credit_direct_booking"),
                Pair("location_id", locationId)
            )
        )
        presenter.syteRoResultsProvider.onRetry()
    }
}
