/*
 * Tracks DismissSmartSaveDiscount through the presenter's analyticsProvider, then resets the
 * presenter's syteRoResultsProvider state.
 */
package app.review

import app.analytics2.AnalyticsEvent
import androidx.appcompat.widget.m_2

class SmartSaveBannerDismissRef(private val presenter: TicketReviewPresenter) : () -> Unit {
    override fun invoke() {
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.DismissSmartSaveDiscount,
            m_2.e("promotion_id", "smart_save")
        )
        presenter.syteRoResultsProvider.resetState()
    }
}
