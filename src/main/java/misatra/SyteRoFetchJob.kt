/*
 * Fetches fares for one query string and page direction and hands a successful response to the
 * presenter. On failure it picks an alert by the reason's DelayCategory, then refreshes pagination
 * from the last stored response.
 */
package misatra

import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.presenter.AlertAction
import kotlinx.coroutines.launch

class SyteRoFetchJob(
    private val presenter: MisaTraPresenter,
    private val queryString: String,
    private val syteRoIndex: PageDirection
) {
    suspend fun run() {
        var result = presenter.syteRoRepository.fetchFaresWithQueryString(queryString)
        if (result is Result.Success) {
            presenter.handleSearchResponse(result.data, syteRoIndex)
        } else if (result is Result.Failure) {
            // Category 0 offers a retry, 7 shows the service-unavailable error, and any other
            // category shows the default error message with an OK that does nothing.
            when (DelayCategory.categoryOf(result.reason)) {
                0 -> {
                    presenter.showRetryableOfflineAlert(
                        "fare_search",
                        fun() {
                            // The retry runs on the presenter's coroutine scope, because the alert
                            // callback cannot suspend; it builds a new job with the same query and
                            // direction.
                            presenter.launch {
                                SyteRoFetchJob(presenter, queryString, syteRoIndex).run()
                            }
                        }
                    )
                }

                7 -> {
                    presenter.showServiceUnavailableError(result.errorResponse)
                }

                else -> {
                    presenter.view.showAlertDialogWithDefaults(
                        presenter.configManager.errorMessage,
                        positiveAction = AlertAction("OK") {})
                }
            }
            // Pagination is refreshed after every failure, whichever alert was shown, but only
            // while the provider still holds a response.
            presenter.syteRoResultsProvider.getSyteRoResponse()?.let {
                presenter.updatePagination(it, true, true)
            }
        }
    }
}
