/*
 * Contract a screen implements for its presenter. It covers screen name and params, event
 * tracking, login and URL navigation, loading state, error messages and alert dialogs.
 * BasePresenter sets screenName and the params in onViewTaken and routes its alerts through
 * showAlertDialog. The WithDefaults members and the MvpViewDefaults helpers only forward to
 * openUrl and showAlertDialog.
 */
package app.presenter

import app.analytics2.ScreenName
import app.booking.ui.WebViewParameters
import io.ktor.http.Url as SearchParameters

interface MvpView {
    fun setScreenParams(screenParams: Map<String, Any>)

    var screenName: String

    fun trackEvent(name: String, params: Map<String, Any>? = null, value: Double? = null)

    fun showLogin(
        loginDelegate: LoginDelegate?,
        destination: ScreenName?,
        clearReturn: Boolean = false,
        name: String = "",
        dropView: Boolean = false
    )

    fun openUrl(title: String, parameters: WebViewParameters? = null, clearReturn: Boolean = false)

    fun showContent(parameters: SearchParameters, showOffersTab: WebViewParameters?, forceOffersTab: Boolean)

    fun navigateWithDefaults(
        replacementScreen: LoginDelegate?,
        screenName: ScreenName?,
        isCreateAccount: Boolean = false,
        email: String = "",
        trackCreateAccount: Boolean = false
    )

    fun trackEventWithCallback(event: ScreenName, callback: ActionCallback?)

    fun setLoading3(isVisible: Boolean)

    fun hideLoading3()

    fun showErrorMessage(message: String)

    fun showGenericError(title: String? = null, message: String? = null, dropView: Boolean = false)

    /**
     * By default the dialog is cancelable, has null positive and negative actions, and has a
     * dismiss handler that does nothing.
     */
    fun showAlertDialog(
        title: String,
        message: String? = null,
        positive: AlertAction? = null,
        negative: AlertAction? = null,
        cancelable: Boolean = true,
        dismissHandler: () -> Unit = NoOpDismissHandler
    )

    /**
     * Forwards every argument in order to showAlertDialog, so an override of that method also
     * changes this one.
     */
    fun showAlertDialogWithDefaults(
        title: String,
        message: String? = null,
        positiveAction: AlertAction? = null,
        negativeAction: AlertAction? = null,
        cancelable: Boolean = true,
        dismissHandler: () -> Unit = NoOpDismissHandler
    ) = showAlertDialog(title, message, positiveAction, negativeAction, cancelable, dismissHandler)

    /** Opens [url] with [parameters] (or the view's defaults when null); see [openUrl]. */
    fun showDialogWithDefaults(url: String, parameters: WebViewParameters? = null) = openUrl(url, parameters)

    object MvpViewDefaults {
        fun showDialogWithDefaults(view: MvpView, url: String, parameters: WebViewParameters?) =
            view.openUrl(url, parameters)

        // A null dismissHandler is replaced by NoOpDismissHandler before forwarding.
        fun showAlertDialogWithDefaults(
            view: MvpView, title: String, message: String?, positiveAction: AlertAction?,
            negativeAction: AlertAction?, cancelable: Boolean, dismissHandler: (() -> Unit)?
        ) = view.showAlertDialog(title, message, positiveAction, negativeAction, cancelable, dismissHandler ?: NoOpDismissHandler)
    }
}
