/*
 * Runs the reserve-seats flow as a suspend function. It asks the presenter for an open-return
 * search request, turns that into search parameters, and shows them in a web view titled from
 * config. Any exception is caught and shown as an alert dialog whose OK button does nothing.
 */
package journeys

import app.booking.ui.WebViewParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler

/**
 * Body of the coroutine launched when the reserve seats button is tapped.
 */
class ReserveSeatsAction(val presenter: JourneysPresenter, val startJourney: String, val isShown: Int) {

    suspend operator fun invoke() {
        try {
            val journeyRequestParameterDto = presenter.buildOpenReturnSearchRequest(startJourney, isShown)

            // When no request comes back, the config's default search parameters are shown as they
            // are instead of a built URL.
            val searchParameters = if (journeyRequestParameterDto != null) {
                presenter.searchFormWebUrlBuilder.buildSearchUrl(
                    journeyRequestParameterDto,
                    presenter.configManager.defaultSearchParameters
                )
            } else {
                presenter.configManager.defaultSearchParameters
            }

            val view = presenter.view
            val params = WebViewParameters(title = presenter.configManager.webViewTitle)
            view.showContent(searchParameters, params, false)
        } catch (e: Exception) {
            // Failures while building the request or URL, or while showing content, all end here,
            // and the dialog text comes from config.
            presenter.view.showAlertDialog(
                    presenter.configManager.alertTitle,
                    presenter.configManager.alertMessage,
                    AlertAction("OK", NoOpHandler)
            )
        }
    }
}
