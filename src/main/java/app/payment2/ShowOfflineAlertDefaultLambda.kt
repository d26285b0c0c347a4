package app.payment2

import app.presenter.MvpView

class ShowOfflineAlertDefaultLambda(
    private val provider: PaymentMethodProviderImpl,
    private val request: MvpView,
    private val onConfirm: (String, String, Boolean, String?) -> Unit,
    private val onCancel: () -> Unit,
    private val onError: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // onFallback is left at its default of null, and initiatePayment receives no retry
        // callback.
        PaymentMethodProvider.PaymentMethodProviderDefaults.showOfflineAlertWithDefaults(
            provider, request, onConfirm, onCancel, onError
        )
    }
}
