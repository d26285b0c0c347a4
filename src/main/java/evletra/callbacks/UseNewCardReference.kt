/*
 * A no-argument callback that forwards each call to the presenter's onConfirmClicked.
 */
package evletra.callbacks

import payment.PaymentSelectionBasePresenter

class UseNewCardReference(
    private val presenter: PaymentSelectionBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onConfirmClicked()
    }
}
