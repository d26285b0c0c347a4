/*
 * Starts a Google Pay payment. A value from the presenter goes to the activity's payment service,
 * and the task it returns goes to resolvePaymentTask.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.TicketPaymentActivity
import app.payment.resolvePaymentTask

class GooglePayStartAction(
    private val activity: TicketPaymentActivity
) : Function0<Unit> {

    override fun invoke() {
        val presenter = activity.presenter
        val logger = activity.logger
        val amount = presenter.getSelectedCardIndex()
        // If the value is null, the flow stops here with a warning and no payment is requested.
        if (amount == null) {
            logger.warn("Could not get price data. Reservation is probably expired.")
        } else {
            val task = activity.googlePayService.requestPayment(amount)
            if (task != null) {
                resolvePaymentTask(activity, task)
            } else {
                logger.warn("Could not start google payment task.")
            }
        }
    }
}
