/*
 * A callback interface: one method receives a failed transactions Result, and the other receives a
 * selected JourneysToDisplay.
 */
package app.journey5

import app.booking.ui.Result
import core.model.TransactionsResponse
import journey2.JourneysToDisplay

interface TransactionsListener {
    fun onTransactionsResult(transactionsResult: Result.Failure<TransactionsResponse>)

    fun onJourneySelected(selectedJourney: JourneysToDisplay)
}
