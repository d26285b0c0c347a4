package app.login2

import app.presenter.MvpView

/**
 * What every sign-in screen offers the shared post-login handling. showGenericError (no arguments)
 * opens the join-loyalty screen after a sign-in.
 */
interface SignInCommonView : MvpView {
    fun hideLoading()

    fun showMessage(text: String)

    fun showGenericError()
}
