/*
 * Declares the screen calls a no-email presenter makes to navigate back, show the address and
 * steps, and report the resend outcome.
 */
package app.verifyemail

import app.presenter.MvpView

interface NoEmailView : MvpView {
    fun navigateToSignIn()
    fun navigateToRegister()

    fun showLoading()
    fun showResendConfirmation()
    fun showResearchSteps(steps: ArrayList<String>)
    fun showEmail(email: String)

    fun setBackButtonText(buttonText: String)
}
