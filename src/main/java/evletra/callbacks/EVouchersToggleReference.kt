/*
 * A no-argument callback that forwards each call to the presenter's onEVoucherToggled.
 */
package evletra.callbacks

import app.review.TicketReviewBasePresenter

class EVouchersToggleReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onEVoucherToggled()
    }
}
