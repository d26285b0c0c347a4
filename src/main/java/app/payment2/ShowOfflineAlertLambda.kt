/*
 * Zero-argument callback that keeps a view and three payment callbacks, and when invoked passes
 * them all to the provider's reportLostConnectivityError.
 */
package app.payment2

import app.presenter.MvpView

class ShowOfflineAlertLambda(
    private val provider: PaymentMethodProviderImpl,
    private val request: MvpView,
    private val onConfirm: (String, String, Boolean, String?) -> Unit,
    private val onCancel: () -> Unit,
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        provider.reportLostConnectivityError(request, onConfirm, onCancel, onError)
    }
}
