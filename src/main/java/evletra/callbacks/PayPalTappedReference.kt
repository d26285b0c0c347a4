/*
 * A no-argument callback that forwards each call to the presenter's onAddCardClicked.
 */
package evletra.callbacks

import payment.PaymentSelectionBasePresenter

class PayPalTappedReference(
    private val presenter: PaymentSelectionBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onAddCardClicked()
    }
}
