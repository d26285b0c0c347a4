/*
 * Callback for the voucher banner's learn-more tap: it records the analytics event, then asks the
 * view to show loading.
 */
package misatra

import app.analytics2.AnalyticsEvent

class LoyaltyVoucherLearnMoreAction(private val presenter: MisaTraPresenter) :
    () -> Unit {
    override fun invoke() {
        presenter.analyticsProvider.track(AnalyticsEvent.SpendLoyaltyJoiningVoucherBannerLearnMoreTapped)
        presenter.view.showLoading()
    }
}
