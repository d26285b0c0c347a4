package evletra.callbacks

import app.review.TicketReviewBasePresenter

/**
 * Zero-argument function that forwards each invocation to the presenter's onPayTapped.
 */
internal class PayButtonRef(
    private val presenter: TicketReviewBasePresenter
) : () -> Unit {

    override fun invoke() {
        presenter.onPayTapped()
    }
}
