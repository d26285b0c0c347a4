/*
 * Sets out what a payment screen can ask of a payment provider. A payment is started through
 * initiatePayment or showOfflineAlert, which take confirm, cancel, error and fallback callbacks
 * plus optional retry or dismiss ones. The screen then reads the payment's reference, poll token,
 * error, type, identifier, order id and status, and switches loading, offline mode, terms
 * acceptance and the payment step. A nested helper forwards to initiatePayment with empty
 * defaults.
 */
package app.payment2

import app.booking.ui.GooglePayPaymentResult
import app.payment.error.PaymentError
import app.presenter.MvpView
import core.model.PaymentType
import core.model.payment.NewBillingAddress
import payment2.PaymentRequestPaymentMethod

interface PaymentMethodProvider {
    fun isPaymentReady(): Boolean
    fun getPaymentReference(): String?
    fun showOfflineAlert(view: MvpView, onConfirm: (String, String, Boolean, String?) -> Unit, onCancel: () -> Unit, onError: () -> Unit, onFallback: () -> Unit, onRetry: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null)
    fun getPollToken(): String?
    fun initiatePayment(view: MvpView, onConfirm: (String, String, Boolean, String?) -> Unit, onCancel: () -> Unit, onError: () -> Unit, onFallback: (() -> Unit)?, onRetry: (() -> Unit)?)
    fun onPaymentWebviewCancelled()
    fun getPaymentError(): PaymentError?
    fun isBillingAddressValid(): Boolean
    fun setPaymentReference(ref: String)
    fun setBillingAddress(address: NewBillingAddress)
    fun setSaveCard(value: Boolean)
    fun submitPayment()
    fun isLoading(): Boolean
    fun showLoading()
    fun hideLoading()
    fun setLoading(value: Boolean)
    fun isAuthenticated(): Boolean
    fun getPaymentType(): PaymentType?
    fun getPaymentIdentifier(): PaymentIdentifier?
    fun getOrderId(): String?
    fun dismissAlert()
    fun setOfflineMode(value: Boolean)
    fun retryPayment()
    fun cancelPayment()
    /**
     * Accepts null, matching the nullable result of getPaymentError.
     */
    fun setPaymentSummary(summary: PaymentError?)
    fun setTermsAccepted(value: Boolean)
    fun onPaymentStarted()
    fun setPaymentStep(value: Int)
    fun getPaymentStatus(): PaymentRequestPaymentMethod?
    fun setPaymentListener(listener: GooglePayPaymentResult)
    fun resetSession()

    /**
     * Holds no provider of its own; each call is given the provider to act on as its first
     * argument.
     */
    object PaymentMethodProviderDefaults {
        // Calls initiatePayment with no-op defaults and without a retry callback
        fun showOfflineAlertWithDefaults(
            provider: PaymentMethodProvider,
            view: MvpView,
            onConfirm: (String, String, Boolean, String?) -> Unit,
            onCancel: () -> Unit = NoOpAction,
            onError: () -> Unit = NoOpSecondAction,
            onFallback: (() -> Unit)? = null
        ) {
            // The trailing null is the onRetry argument, while onFallback is passed through as
            // given, so it stays null unless the caller supplies one.
            provider.initiatePayment(view, onConfirm, onCancel, onError, onFallback, null)
        }
    }
}
