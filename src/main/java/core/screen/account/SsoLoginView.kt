/*
 * View contract for SSO login: email errors, loading, account-created and failure states, and the
 * user's login details with a provider that may be null.
 */
package core.screen.account

import app.analytics2.ScreenName
import app.login2.SignInCommonView
import app.presenter.MvpView

interface SsoLoginView: MvpView,SignInCommonView {
    fun showEmailError(error: String)
    fun showLoading()
    fun showLoginDetails(
        userType: String,
        providerType: SsoProvider?,
        countryCode: String?,
        customerKey: String?,
        email: String,
        screenName: ScreenName
    )
    fun showAccountCreated()

    fun showLoginFailure()
}
