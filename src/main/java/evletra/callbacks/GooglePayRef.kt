/*
 * Requests Google Pay with the presenter's seat count and hands the resulting task to
 * resolvePaymentTask.
 */
package evletra.callbacks

import app.payment.resolvePaymentTask
import co.uk.peldemex.screen.evletra.TicketReviewActivity

internal class GooglePayRef(
    private val activity: TicketReviewActivity
) : () -> Unit {

    override fun invoke() {
        // A null seat count or a null task stops the flow and logs a warning instead.
        activity.presenter.getSeatCount()?.let {
            activity.googlePayService.requestPayment(it)?.let { task ->
                resolvePaymentTask(activity, task)
            } ?: activity.logger.warn("Could not start google payment task.")
        } ?: activity.logger.warn("Could not get price data. Reservation is probably expired.")
    }
}
