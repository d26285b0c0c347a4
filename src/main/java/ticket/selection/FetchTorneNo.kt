/*
 * Loads restriction data through torneNo and then picks the screen's next step from its error
 * code. The loading indicator is switched on before the coroutine starts. The retry actions call
 * this function again, so each retry turns the indicator back on.
 */
package ticket.selection

import app.analytics2.AnalyticsEvent
import kotlinx.coroutines.launch

fun TicketTypeSelectionPresenter.fetchTorneNo() {
    view.setLoading3(true)
    launch {
        torneNo.fetchTorneNo()
        val errorCode = torneNo.getErrorCode()
        // Code 0 means success. The view is dismissed without calling hideLoading3.
        val isFullyLoaded = errorCode == 0
        run {
            when {
                isFullyLoaded -> {
                    view.dismiss()
                }
                // Code 1 shows a retryable alert keyed "ticket_restrictions" instead of the
                // generic error.
                errorCode == 1 -> {
                    view.hideLoading3()
                    showRetryableOfflineAlert("ticket_restrictions") { fetchTorneNo() }
                }
                else -> {
                    // Any other code, such as 2 or -1, records an ErrorShown event and then offers
                    // a retry with the configured generic message.
                    view.hideLoading3()
                    analyticsTracker.track(AnalyticsEvent.ErrorShown, mapOf("error_type" to "generic_error"))
                    showRetryAlert(
                        configRepository.getGenericErrorMessage(),
                        null,
                        { fetchTorneNo() }
                    )
                }
            }
        }
    }
}
