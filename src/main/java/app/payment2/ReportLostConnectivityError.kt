/*
 * Zero-argument callback that first records an ErrorShown analytics event marking a false
 * lost-connectivity error during payment initiation, then dismisses the given view.
 */
package app.payment2

import app.analytics2.AnalyticsEvent
import app.presenter.MvpView

class ReportLostConnectivityError(
    private val provider: PaymentMethodProviderImpl,
    private val request: MvpView
) : () -> Unit {
    override fun invoke() {
        provider.analytics.track(
            AnalyticsEvent.ErrorShown,
            mapOf(
                Pair("error_type", "false_lost_connectivity"),
                Pair("error_action", "initiate_payment")
            )
        )
        provider.dismissView(request)
    }
}
