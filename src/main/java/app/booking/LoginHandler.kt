/*
 * Contract for handling a completed login result, with login tracking on unless the caller passes
 * false.
 */
package app.booking

import app.booking.ui.Result
import app.login2.SignInCommonView
import core.screen.account.SsoProvider

internal interface LoginHandler {
    fun handleLogin(
        view: SignInCommonView?,
        postLoginResponse: Result<Unit>,
        suppressPromo: Boolean,
        logger: Logger2,
        provider: SsoProvider?,
        trackLogin: Boolean = true,
    )
}
