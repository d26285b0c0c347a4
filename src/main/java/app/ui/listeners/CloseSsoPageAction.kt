/*
 * Action object that, when invoked, tells the held SSO login activity to dismiss its screen.
 */
package app.ui.listeners

import co.uk.peldemex.screen.login.SsoLoginActivity

class CloseSsoPageAction(
    private val activity: SsoLoginActivity
) : () -> Unit {
    override fun invoke() {
        activity.dismissScreen()
    }
}
