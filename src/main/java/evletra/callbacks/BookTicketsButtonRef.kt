package evletra.callbacks

import app.review.TicketReviewBasePresenter

/**
 * Function object that forwards each invocation to the presenter's onShowDetails.
 */
internal class BookTicketsButtonRef(
    private val presenter: TicketReviewBasePresenter
) : () -> Unit {

    override fun invoke() {
        presenter.onShowDetails()
    }
}
