/*
 * Screen contract with which a verify-email presenter prompts sign-in or offers a retry.
 */
package app.verifyemail

import app.presenter.MvpView

interface VerifyEmailView : MvpView {
    fun showSignInPrompt()

    fun showRetry()
}
