/*
 * For an SSO session that is not logged in, it first calls loadWithAuthToken(null); it then always
 * reloads the view's page.
 */
package dranera

final class RetryAlertCoroutine internal constructor(private val presenter: DraneRaPresenter) {
    fun run() {
        val sessionProvider = presenter.sessionProvider
        if (!sessionProvider.isLoggedIn() && sessionProvider.isSsoSession()) {
            presenter.loadWithAuthToken(null)
        }
        presenter.view.reloadPage()
    }
}
