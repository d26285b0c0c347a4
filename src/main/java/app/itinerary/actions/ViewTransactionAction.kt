/*
 * Callback that passes the activity's current transactionNumber to the presenter's showDeepLink
 * when invoked.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity

class ViewTransactionAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {
        val act = activity
        val p = act.presenter
        val txnNumber = act.transactionNumber
        p.showDeepLink(txnNumber)
    }
}
