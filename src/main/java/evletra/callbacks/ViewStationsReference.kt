/*
 * Stateless callback that forwards each call to the review presenter's onReservationDone.
 */
package evletra.callbacks

import app.review.TicketReviewBasePresenter

class ViewStationsReference(
    private val receiver: TicketReviewBasePresenter,
) : () -> Unit {
    override fun invoke() {
        receiver.onReservationDone()
    }
}
