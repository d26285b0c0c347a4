package ticket.selection

import app.analytics2.AnalyticsEvent

private class SmartSaveDismissedReference(
    val presenter: TicketTypeSelectionPresenter
) : kotlin.jvm.functions.Function0<Unit> {
    /**
     * The analytics event is sent before the fare results state is changed.
     */
    override fun invoke() {
        presenter.analyticsTracker.trackEvent(
            event = AnalyticsEvent.DismissSmartSaveDiscount,
            params = mapOf(
                "promotion_id" to "smart_save"
            )
        )
        presenter.syteRoResults.dismissSmartSave()
    }
}
