/*
 * Runs a fare search with the form data and updates presenter state and the view from the Result.
 * On success it stores the response, resets price-change and outbound state, and tracks the
 * search. It then shows booking messages or, when none come back, a header, a journey-not-found
 * screen or only a hidden keyboard. On failure it refreshes the button and picks an alert or error
 * handler.
 */
package torrarix

import app.booking.ui.Result
import app.fare.search.SyteRoRequestParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler

internal suspend fun TorraRixPresenter.fetchSyteRoResultsLambda(formData: SyteRoRequestParameters) {
    val syteRoResponseResult = this.syteRoRepository.fetchFares(formData)
    if (syteRoResponseResult is Result.Success) {
        val syteRoResponse = syteRoResponseResult.data
        // Cleared on both outcomes, so the search stops being marked in progress whichever branch
        // runs.
        this.searching = false
        this.syteRoResultsProvider.setSyteRoResponse(syteRoResponse)
        this.evleTraDetailsProvider.isPriceChanged = false
        this.cojDetailsProvider.setOutboundJourney(null, false)
        val formState = this.searchFormParametersProvider.stationList
        this.synorioEventsManager.trackSearch(formState, this.searchFormDeepLinkHelper)
        val syteRoResults = this.syteRoHelper.loadBookingMessages()
        // A null result means there are no booking messages, and only then does the disruption
        // check decide what the view shows.
        if (syteRoResults == null) {
            if (this.syteRoResultsProvider.isDisrupted() && this.evleTraDetailsProvider.isActive) {
                val isReturn = this.syteRoResultsProvider.isReturnJourney()
                // A pending outbound leg counts as not outbound, so a disrupted return that is
                // still pending shows the header.
                val isOutbound = this.syteRoResultsProvider.isOutbound() && !this.syteRoResultsProvider.isPending()
                if (isReturn && !isOutbound) {
                    view.showHeader()
                } else {
                    showJourneyNotFound(false)
                }
            } else {
                view.hideKeyboard()
            }
        } else {
            this.updateSyteRoButton()
            view.showFareResults(syteRoResults)
        }
    } else if (syteRoResponseResult is Result.Failure) {
        val error = syteRoResponseResult.reason
        val errorResponse = syteRoResponseResult.errorResponse
        this.searching = false
        this.updateSyteRoButton()
        // Branches on the failure reason's ordinal (its code less one). Ordinal 0 shows the offline retry alert, 7
        // hands over the error response, and all others show the generic error.
        val errorType = error - 1
        // For example, reason 8 gives 7 and reaches handleErrorResponse, while reason 1 gives 0
        // and shows the offline alert.
        if (errorType != 0) {
            if (errorType == 7) {
                this.handleErrorResponse(errorResponse)
            } else {
                val config = this.configManager
                val message = config.getGenericErrorMessage()
                view.showAlertDialogWithDefaults(
                    title = config.genericErrorTitle(),
                    message = message,
                    positiveAction = AlertAction("Retry", SubmitFormFunctionRef(this)),
                    negativeAction = AlertAction("Cancel", NoOpHandler)
                )
            }
        } else {
            this.showRetryableOfflineAlert("fare_search", SubmitFormRef(this))
        }
    }
}
