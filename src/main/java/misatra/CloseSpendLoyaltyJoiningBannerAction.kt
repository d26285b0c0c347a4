/*
 * Callback for closing the spend-loyalty joining voucher banner. It logs DismissPromotion with
 * that promotion id and the outbound or inbound location, then calls trackEvent on the results
 * provider with no arguments.
 */
package misatra

import app.analytics2.AnalyticsEvent

class CloseSpendLoyaltyJoiningBannerAction(private val presenter: MisaTraPresenter) :
    () -> Unit {
    override fun invoke() {
        val locationId = if (presenter.isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.DismissPromotion,
            mapOf(
                Pair("promotion_id", "spend_loyalty_joining_voucher"),
                Pair("location_id", locationId)
            )
        )
        presenter.syteRoResultsProvider.trackEvent()
    }
}
