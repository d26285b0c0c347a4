/*
 * A suspending step that fetches ticket details for one transaction through the repository's
 * session-wrapped request, then branches on the result. On success it logs an analytics pair,
 * hands the data to the presenter for display with the current clock time, and caches the
 * response. On failure with a view attached, it shows loading and picks an alert from the failure
 * reason, offering a retry that calls updateSytaNo again.
 */
package sytano

import app.analytics2.AnalyticsEvent
import app.booking.ui.Result
import app.booking.ui.putStringPair
import app.eticket.network.fetchSytaNo
import core.model.CachedETicketDetailsResponse
import core.model.sytero.JourneyDirection
import journey2.Journey2
import kotlinx.coroutines.CoroutineScope

class UpdateSytaNoLambda(
    private val presenter: ETicketDetailsPresenter,
    private val transactionNumber: String,
    private val ticketNumbers: List<String>,
    private val direction: JourneyDirection,
    private val backStackBranch: Journey2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // requestWithSession receives the session provider and a block running fetchSytaNo, and
        // its Result is matched below.
        val result = presenter.eTicketDetailsRepository.requestWithSession(
            presenter.eTicketDetailsRepository.sessionProvider
        ) {
            presenter.eTicketDetailsRepository.fetchSytaNo(transactionNumber)
        }
        when (result) {
            is Result.Success -> {
                putStringPair(
                    "transaction_number",
                    transactionNumber,
                    presenter.analyticsProvider,
                    AnalyticsEvent.FetchETicketDetails
                )
                // Display happens before caching, so the cache is written only after the presenter
                // has received the data.
                presenter.displaySytaNo(
                    result.data,
                    ticketNumbers,
                    direction,
                    backStackBranch,
                    presenter.clock.now()
                )
                // The cached entry is keyed by the transaction number paired with the fetched
                // data.
                presenter.eTicketDetailsProvider.addToCache(
                    CachedETicketDetailsResponse(
                        transactionNumber,
                        result.data
                    )
                )
            }
            is Result.Failure -> {
                // The retry repeats the same request with shouldRefreshJourney set to false.
                val action = {
                    presenter.updateSytaNo(
                        transactionNumber,
                        ticketNumbers,
                        direction,
                        shouldRefreshJourney = false
                    )
                }
                // With no view attached, no loading state or alert is shown and the failure ends
                // here.
                if (presenter.hasView()) {
                    // Loading is shown before the alert is chosen, on every failure path.
                    presenter.view.showLoading()
                    // 0: offline, retry possible; 7: service unavailable
                    when (result.reason - 1) {
                        // A reason of 1 becomes 0 here, and the retry action lets the alert repeat
                        // the request.
                        0 -> presenter.showRetryableOfflineAlert("eticket_details_fetch", action)
                        // A reason of 8 becomes 7 here; any other reason, such as 3 becoming 2,
                        // falls to the generic alert built from config.
                        7 -> presenter.showServiceUnavailableError(result.errorResponse)
                        else -> presenter.showErrorAlert(
                            "eticket_details_fetch",
                            presenter.configManager.getErrorTitle(),
                            presenter.configManager.errorMessage()
                        )
                    }
                }
            }
        }
    }
}
