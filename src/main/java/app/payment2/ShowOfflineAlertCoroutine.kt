package app.payment2

import app.presenter.MvpView

class ShowOfflineAlertCoroutine(
    private val provider: PaymentMethodProviderImpl,
    private val request: MvpView,
    private val onConfirm: (String, String, Boolean, String?) -> Unit,
    private val onCancel: () -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        // Any Throwable is logged, then the lost-connectivity error replaces the alert and nothing
        // is rethrown.
        try {
            provider.handleOfflinePaymentError(request, onConfirm, onCancel, onError)
        } catch (e: Throwable) {
            provider.logger.logException(e)
            // Show the lost-connectivity error on the main thread instead
            provider.runOnMainThread {
                provider.reportLostConnectivityError(request, onConfirm, onCancel, onError)
            }
        }
    }
}
