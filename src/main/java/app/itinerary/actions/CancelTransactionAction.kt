/*
 * Callback that hands the activity's transactionNumber to its presenter's showTripSummary when
 * invoked.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity

class CancelTransactionAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {

        val p = activity.presenter
        val txnNumber = activity.transactionNumber
        p.showTripSummary(txnNumber)
    }
}
