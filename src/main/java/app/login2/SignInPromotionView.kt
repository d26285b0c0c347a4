package app.login2

import app.presenter.MvpView

/**
 * The sign-in offered before search results: the presenter picks which prompt the screen shows,
 * and tells it when a session exists.
 */
interface SignInPromotionView : MvpView {
    fun showPromotionMessage(title: String, body: String)

    fun showLoginPrompt()

    fun showSignUpPrompt()

    fun showPromotionUnavailable()

    fun showLoggedInState()
}
