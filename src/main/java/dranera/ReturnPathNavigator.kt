/*
 * A login callback that decides what to load after the user logs in. With no attached view it does
 * nothing, and for non-SSO sessions it only reloads the page. For SSO sessions it stores a pending
 * request URL on the presenter, then loads it with the configured auth token. That URL is the
 * current base URL when the returnPath query parameter is missing or blank; otherwise it is the
 * base URL joined with returnPath.
 */
package dranera

import app.presenter.LoginDelegate
import app.ui.helpers.NavigationHelpers
import io.ktor.http.Url as SearchParameters

internal class ReturnPathNavigator internal constructor(
    private val presenter: DraneRaPresenter,
    private val baseUrl: SearchParameters

) : LoginDelegate {
    override fun onLogin() {
        val sessionProvider = presenter.sessionProvider
        if (!presenter.hasView()) return

        val isSsoSession = sessionProvider.isSsoSession()
        if (!isSsoSession) {
            return presenter.view.reloadPage()
        }

        val manager = presenter.configManager
        val currentBaseUrl = manager.currentBaseUrl()
        val returnPath = baseUrl.parameters["returnPath"]

        if (returnPath == null || returnPath.isBlank()) {
            // The target is stored on the presenter before the load call, matching the returnPath
            // path below.
            presenter.pendingAuthRequest = currentBaseUrl
            return presenter.loadWithAuthToken(manager.authToken())
        }

        val baseUrlString = currentBaseUrl.toString()
        // Join base URL and return path with exactly one slash between them
        val urlFormat = if (baseUrlString.endsWith('/')) {
            val startsWithSlash = returnPath.startsWith('/')
            if (startsWithSlash) {
                // For example, a base "b/" with path "/x" drops one slash, giving "b/x". A base
                // "b" with path "x" gets one slash added, also giving "b/x".
                val trimmedBaseUrl = baseUrlString.substring(0, baseUrlString.length - 1)
                "$trimmedBaseUrl$returnPath"
            } else {
                "$baseUrlString$returnPath"
            }
        } else {
            val startsWithSlash = returnPath.startsWith('/')
            if (startsWithSlash) {
                "$baseUrlString$returnPath"
            } else {
                "$baseUrlString/$returnPath"
            }
        }

        val url = NavigationHelpers.urlBuilderFrom(urlFormat).build()

        presenter.pendingAuthRequest = url
        return presenter.loadWithAuthToken(manager.authToken())
    }
}
