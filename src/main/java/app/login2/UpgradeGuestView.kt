/*
 * Screen actions the upgrade presenter uses to close the screen and to show the email and help
 * text.
 */
package app.login2

import app.presenter.MvpView

interface UpgradeGuestView : MvpView, SignInCommonView {
    fun closeScreen()
    fun showHelpText(helpText: String)
    fun showEmail(email: String)
}
