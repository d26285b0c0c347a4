/*
 * No-argument callback that forwards each call to the review presenter's
 * onChangePaymentMethodTapped, holding no state of its own.
 */
package evletra.callbacks

import app.review.TicketReviewBasePresenter

class ChooseOtherPaymentMethodReference(
    private val receiver: TicketReviewBasePresenter,
) : () -> Unit {
    override fun invoke() {
        receiver.onChangePaymentMethodTapped()
    }
}
