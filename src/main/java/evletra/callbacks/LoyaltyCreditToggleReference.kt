/*
 * A no-argument callback that forwards each call to the presenter's onLoyaltyCreditToggled.
 */
package evletra.callbacks

import app.review.TicketReviewBasePresenter

class LoyaltyCreditToggleReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onLoyaltyCreditToggled()
    }
}
