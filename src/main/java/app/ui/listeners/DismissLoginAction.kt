/*
 * Action object that, when invoked, closes the held login activity's popup.
 */
package app.ui.listeners

import co.uk.peldemex.screen.login.LoginPopupActivity

class DismissLoginAction(private val activity: LoginPopupActivity) : () -> Unit {
    override fun invoke() {
        activity.closePopup()
    }
}
