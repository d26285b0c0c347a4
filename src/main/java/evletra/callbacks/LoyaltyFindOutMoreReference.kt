/*
 * A no-argument callback that forwards each call to the presenter's onTicketSelected.
 */
package evletra.callbacks

import app.review.TicketReviewBasePresenter

class LoyaltyFindOutMoreReference(
    private val presenter: TicketReviewBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onTicketSelected()
    }
}
