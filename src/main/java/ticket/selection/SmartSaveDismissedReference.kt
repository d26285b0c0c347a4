/*
 * Callback that records the smart-save discount dismissal as an analytics event tagged with
 * promotion_id smart_save, then calls showTicketDetails on the presenter's syteRoResults.
 */
package ticket.selection

import app.analytics2.AnalyticsEvent

internal class SmartSaveDismissedReference(
    val presenter: TicketTypeSelectionPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.analyticsTracker.trackEvent(
            event = AnalyticsEvent.DismissSmartSaveDiscount,
            attributes = mapOf(
                "promotion_id" to "smart_save"
            )
        )
        presenter.syteRoResults.showTicketDetails()
    }
}
