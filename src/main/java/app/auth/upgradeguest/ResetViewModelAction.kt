/*
 * No-argument function that, when invoked, calls navigateToUpgrade on the given activity's
 * sessionObserver.
 */
package app.auth.upgradeguest

import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity

class ResetViewModelAction(
    private val activity: UpgradeGuestWithVerifiedEmailActivity
) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.sessionObserver
        viewModel.navigateToUpgrade()
    }
}
