/*
 * Payment processing screen calls: progress, success, retry, a redirect URL, error text, spinner
 * and closing.
 */
package payment

import app.presenter.MvpView

interface PaymentProcessingView : MvpView {
    fun showProcessing()
    fun showSuccess()
    fun showRetryOption()
    fun showRedirect(url: String)
    fun showErrorMessage5(message: String)
    fun showSpinner()
    fun hideSpinner()
    fun closeEvleTra()
}
