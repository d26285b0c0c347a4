package app.payment2

import app.presenter.MvpView
import kotlin.coroutines.cancellation.CancellationException

class ShowOfflineAlertCoroutine(
    private val provider: PaymentMethodProviderImpl,
    private val request: MvpView,
    private val onConfirm: (String, String, Boolean, String?) -> Unit,
    private val onCancel: () -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke() {
        // Cancellation is rethrown; any other Throwable is logged, then the lost-connectivity error
        // replaces the alert and nothing is rethrown.
        try {
            provider.handleOfflinePaymentError(request, onConfirm, onCancel, onError)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            provider.logger.logException(e)
            // Show the lost-connectivity error on the main thread instead
            provider.runOnMainThread {
                provider.reportLostConnectivityError(request, onConfirm, onCancel, onError)
            }
        }
    }
}
