/*
 * Fetches fares for a missed train. On success, it hands the chosen journey and the response to
 * the shared missed-train state and then closes the screen. On failure, the reason routes the
 * result to auth handling, to error-response handling or to a simple alert.
 */
package core.screen.home

import app.fare.search.SyteRoRequestParameters
import journey2.Journey2
import app.booking.ui.Result
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import core.model.sytero.SyteRoResponse

class StartMissedTrainSyteRoContinuation(
    private val presenter: HomePresenter,
    private val syteRoRequest: SyteRoRequestParameters,
    private val journey: Journey2,
) {
    suspend fun run() {
        // Handles the fetched result; it is defined first and called once, on the return value of
        // the fetch.
        fun  helper(result : Result<out Any?>){
                if (result is Result.Success<out Any?>) {
                    val missedTrainFeatureHelper = this.presenter.missedTrainFeatureHelper
                    // The selected journey is stored before the response; loading is cleared and
                    // the journey marked selected only afterwards.
                    missedTrainFeatureHelper.setSelectedJourney(this.journey)
                    // A successful result must carry a SyteRoResponse; any other type throws
                    // ClassCastException here.
                    val syteRoResponse = result.data as SyteRoResponse
                    val syteRoResultsProvider = this.presenter.syteRoResultsProvider
                    syteRoResultsProvider.setSyteRoResponse(syteRoResponse)
                    syteRoResultsProvider.setLoading(false)
                    missedTrainFeatureHelper.setJourneySelected(true)
                    // Before the screen finishes, the evleTraDetailsProvider is deactivated and
                    // the outbound journey is set to null with false.
                    this.presenter.evleTraDetailsProvider.isActive = false
                    this.presenter.cojDetailsProvider.setOutboundJourney(null, false)
                    this.presenter.view.finishScreen()
                } else {
                    // A result that is neither Success nor Failure is ignored, with no view
                    // update.
                    if (result !is Result.Failure) {
                        return
                    }

                    // Failure reasons are told apart by their position in the reason enum.
                    when (result.reason) {
                        0 -> presenter.handleAuthError("fare_search")
                        7 -> presenter.handleErrorResponse(result.errorResponse)
                        else -> this.presenter.view.showAlertDialog(this.presenter.configManager.syteRoErrorTitle(), negative = AlertAction("Cancel", NoOpHandler))
                    }
                }
            }

        helper(this.presenter.syteRoRepository.fetchFares(this.syteRoRequest))
    }
}
