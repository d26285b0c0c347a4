/*
 * Starts a Google sign-in by setting the Google loading flag, then asking the activity's ssoClient
 * for an intent sender inside the lifecycle scope. A returned sender is launched through
 * googleLauncher.
 */
package app.auth.upgradeguest

import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.lifecycleScope
import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity
import kotlinx.coroutines.launch

class StartSignInAction(
    private val activity: UpgradeGuestWithVerifiedEmailActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setGoogleLoading(true)
        activity.lifecycleScope.launch {
            val ssoClient = activity.ssoClient
            val intentSenderRequest = ssoClient.signIn()
            if (intentSenderRequest != null) {
                activity.googleLauncher.launch(IntentSenderRequest.Builder(intentSenderRequest).build())
            } else {
                // Nothing is launched without an intent sender, so the loading flag is cleared
                // here.
                activity.viewModel.setGoogleLoading(false)
            }
        }
    }
}
