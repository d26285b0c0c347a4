package evletra.callbacks

import app.review.TicketReviewBasePresenter

/**
 * Zero-argument function that forwards each invocation to the presenter's onContinueClicked
 * handler.
 */
internal class ChoosePaymentMethodRef(
    private val presenter: TicketReviewBasePresenter
) : () -> Unit {

    override fun invoke() {
        presenter.onContinueClicked()
    }
}
