package evletra.callbacks

import payment.PaymentSelectionBasePresenter
import kotlin.jvm.functions.Function0

/**
 * Forwards a back tap to the payment selection presenter and keeps no state.
 */
class PaymentBackButtonReference(
    private val presenter: PaymentSelectionBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.backButtonTapped()
    }
}
