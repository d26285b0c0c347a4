/*
 * A no-argument callback that forwards each call to the presenter's onBackPressed.
 */
package evletra.callbacks

import payment.PaymentSelectionBasePresenter

class PaymentBackButtonReference(
    private val presenter: PaymentSelectionBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onBackPressed()
    }
}
