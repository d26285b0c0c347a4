/*
 * Callback that passes the booking's cojOriginalTransactionNumber to the presenter's showMessage,
 * but only when both the booking and that number exist.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity
import taltenex.BookingDisplayDetails

class ResolveTransactionAction(
    private val activity: ItineraryActivity, private val transactionModel: BookingDisplayDetails?
) : () -> Unit {

    override fun invoke() {

        // A null booking or a null number leaves hasNumber false, so nothing is shown.
        val originalTransactionNumber = transactionModel?.cojOriginalTransactionNumber
        val hasNumber = originalTransactionNumber != null

        if (hasNumber) {
            val origNumber = originalTransactionNumber!!
            activity.presenter.showMessage(origNumber)
        }
    }
}
