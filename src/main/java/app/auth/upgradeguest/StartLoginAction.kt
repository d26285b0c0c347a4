/*
 * Starts an Apple sign-in from the upgrade activity by raising the Apple loading flag, then
 * calling signIn on the login repository inside the activity's lifecycle scope. Any returned user
 * is passed to handleSignedInUser, tagged with the Apple provider.
 */
package app.auth.upgradeguest

import androidx.lifecycle.lifecycleScope
import co.uk.peldemex.screen.login.upgradeGuestWithVerifiedEmail.UpgradeGuestWithVerifiedEmailActivity
import core.screen.account.FullName
import core.screen.account.SsoProvider
import kotlinx.coroutines.launch

class StartLoginAction(
    private val activity: UpgradeGuestWithVerifiedEmailActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setAppleLoading(true)
        activity.lifecycleScope.launch {
            val authenticationRepository = activity.loginRepository
            val firebaseUser = authenticationRepository.signIn()
            if (firebaseUser != null) {
                // The name comes from the user's displayName, else from the first provider entry
                // with a non-blank displayName, else it is null.
                activity.handleSignedInUser(
                    user = firebaseUser,
                    name = firebaseUser.displayName?.let { FullName(it) }
                        ?: firebaseUser.providerData.firstOrNull { !it.displayName.isNullOrBlank() }
                            ?.displayName?.let {
                                FullName(it)
                            },
                    provider = SsoProvider.APPLE
                )
            } else {
                // A null user means no sign-in took place, and this is the only place this action
                // clears the loading flag.
                activity.viewModel.setAppleLoading(false)
            }
        }
    }
}
