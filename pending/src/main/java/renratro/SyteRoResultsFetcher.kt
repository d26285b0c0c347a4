package renratro

import app.booking.ui.Result
import app.fare.search.SyteRoRequestParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import core.model.sytero.SyteRoResponse

class SyteRoResultsFetcher(
    private val presenter: ChangeDateTimePresenter,
    private val searchRequest: SyteRoRequestParameters
) {
    suspend fun fetchSyteRoResults() {
        // Only Success and Failure change state. Any other Result leaves isSearching and the
        // progress indicator as they are.
        when (val fareResults = presenter.syteRoRepository.fetchFares(searchRequest)) {
            is Result.Success -> {
                val response: SyteRoResponse = fareResults.data
                // Both outcomes clear the searching flag and hide progress before any screen or
                // dialog is shown.
                presenter.isSearching = false
                presenter.hideProgress()
                // The response is stored before results() is asked for a screen. A null screen
                // shows the empty state instead.
                presenter.syteRoResultsProvider.store(response)
                val screen = presenter.syteRoHelper.results()
                if (screen != null) {
                    presenter.view.showFareResults(screen)
                } else {
                    presenter.view.showNoFareResults()
                }
            }

            is Result.Failure -> {
                presenter.isSearching = false
                presenter.hideProgress()
                val failReason = fareResults.reason
                val errorResponse = fareResults.errorResponse

                when (failReason) {
                    // Both retry paths resubmit the whole form through submitForm.
                    SyteRoFailReason.NoConnection -> presenter.showRetryableOfflineAlert(
                        "fare_search",
                        presenter::submitForm
                    )
                    SyteRoFailReason.ApiServerError -> {
                        presenter.showServiceUnavailableError(errorResponse)
                    }
                    else -> {
                        val alert = presenter.configManager.genericErrorMessage()
                        presenter.view.showAlertDialogWithDefaults(
                            alert,
                            positiveAction = AlertAction("Retry", presenter::submitForm),
                            negativeAction = AlertAction("Cancel", NoOpHandler)
                        )
                    }
                }
            }

            else -> {}
        }
    }
}
