/*
 * Callback that reads the activity's transactionNumber when invoked and passes it to the
 * presenter's showMessage.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity

class SendTransactionAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {

        val act = activity
        val p = act.presenter
        val txnNumber = act.transactionNumber
        p.showMessage(txnNumber)
    }
}
