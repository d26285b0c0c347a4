/*
 * Wraps the upgrade-guest activity in a no-argument function that finishes that activity when
 * invoked.
 */
package app.auth.upgradeguest

import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity

class FinishActivityAction(
    private val activity: UpgradeGuestWithVerifiedEmailActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
