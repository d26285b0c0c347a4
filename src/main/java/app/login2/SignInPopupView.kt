/*
 * The popup the popup presenter closes once a session exists.
 */
package app.login2

import app.presenter.MvpView

interface SignInPopupView : MvpView {
    fun closePopup()

    fun showLoginConflictMessage(message: String)
}
