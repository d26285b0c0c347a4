/*
 * Runs one fare search for a stored request through the presenter's syteRoRepository and turns the
 * Result into presenter state and view calls. It keeps no state of its own, acting only on the
 * given ChangeDateTimePresenter, and must be called from a coroutine.
 */
package renratro

import app.booking.ui.Result
import app.fare.search.SyteRoRequestParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.network.NetworkRequestFailureReason
import core.model.sytero.SyteRoResponse

class SyteRoResultsFetcher(
    private val presenter: ChangeDateTimePresenter,
    private val searchRequest: SyteRoRequestParameters
) {
    suspend fun fetchSyteRoResults() {
        // Only Success and Failure are handled; any other Result leaves isSearching and the view
        // unchanged.
        when (val fareResults = presenter.syteRoRepository.fetchFares(searchRequest)) {
            is Result.Success -> {
                val response: SyteRoResponse = fareResults.data
                // Both branches clear isSearching and refresh the view state first, so the
                // searching state ends whatever the outcome.
                presenter.isSearching = false
                presenter.updateViewState()
                // The response is stored before loadBookingMessages runs; a null screen just hides
                // progress.
                presenter.syteRoResultsProvider.setSyteRoResponse(response)
                val screen = presenter.syteRoHelper.loadBookingMessages()
                if (screen != null) {
                    presenter.view.showRailcards2(screen)
                } else {
                    presenter.view.hideProgress()
                }
            }

            is Result.Failure -> {
                presenter.isSearching = false
                presenter.updateViewState()
                val failReason = fareResults.reason
                val errorResponse = fareResults.errorResponse

                // Offline gets a retryable alert and server errors get the service-unavailable
                // error. Any other reason shows the config's generic message, where Retry runs
                // onSearchTapped again and Cancel does nothing.
                when (failReason) {
                    NetworkRequestFailureReason.DEVICE_OFFLINE -> presenter.showRetryableOfflineAlert(
                        "fare_search",
                        presenter::onSearchTapped
                    )
                    NetworkRequestFailureReason.SERVER_ERROR -> {
                        presenter.showServiceUnavailableError(errorResponse)
                    }
                    else -> {
                        val alert = presenter.configManager.genericErrorMessage()
                        presenter.view.showAlertDialogWithDefaults(
                            alert,
                            positiveAction = AlertAction("Retry", presenter::onSearchTapped),
                            negativeAction = AlertAction("Cancel", NoOpHandler)
                        )
                    }
                }
            }

            else -> {}
        }
    }
}
