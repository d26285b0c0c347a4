/*
 * Acts as a login delegate that runs the callback after login, but only when the presenter's
 * session provider reports the user as logged in.
 */
package core.screen.home

import app.presenter.LoginDelegate

class ConditionalAction internal constructor(
    private val presenter: HomePresenter,
    private val callback: () -> Unit,
) : LoginDelegate {
    override fun onLogin() {
        val sessionProvider = presenter.sessionProvider;
        if (sessionProvider.isLoggedIn())
            callback.invoke()
    }
}
