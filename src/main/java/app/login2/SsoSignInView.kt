/*
 * Screen actions the SSO sign-in presenter calls to show sign-in or registration, or to dismiss.
 */
package app.login2

import app.presenter.MvpView

interface SsoSignInView : MvpView, SignInCommonView {
    fun showRegistration()
    fun dismissScreen()

    fun showSignIn()

}
