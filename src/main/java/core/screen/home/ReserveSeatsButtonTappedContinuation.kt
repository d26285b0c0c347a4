/*
 * Opens seat reservation in a web view. It asks the presenter for open-return search parameters,
 * builds a search URL from them or falls back to the configured default URL, and then shows either
 * that page or an error alert.
 */
package core.screen.home

import app.booking.ui.WebViewParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler

class ReserveSeatsButtonTappedContinuation(private val presenter: HomePresenter, private val journeyId: String, private val seatCount: Int) {
    suspend fun run() {
        try {
            val searchParams = this.presenter.getOpenReturnSearchParameters(this.journeyId, this.seatCount)
            // With null parameters the plain default URL is used; otherwise the builder receives
            // both the parameters and that default URL.
            val searchUrl = if (searchParams != null) {
                val defaultSearchUrl = this.presenter.configManager.E0()
                this.presenter.searchFormWebUrlBuilder.buildSearchUrl(searchParams, defaultSearchUrl)
            } else {
                this.presenter.configManager.E0()
            }
            if (this.presenter.hasView()) {
                val webviewParams = WebViewParameters(title = this.presenter.configManager.syteRoTitle())
                this.presenter.view.showContent(searchUrl, webviewParams, false)
            }
        } catch (e: Exception) {
            if (this.presenter.hasView()) {
                val configManager = this.presenter.configManager
                this.presenter.view.showAlertDialog(configManager.seatReservationErrorTitle(), configManager.seatReservationErrorMessage(), AlertAction("OK", NoOpHandler))
            }
        }
    }
}
