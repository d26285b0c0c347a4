/*
 * Launches the sign-out confirmation coroutine in the presenter's scope whenever invoked.
 */
package core.screen.account

import kotlinx.coroutines.launch

class LaunchSessionAction(private val presenter: AccountPresenter) : () -> Unit {
    override fun invoke() {
        presenter.launch {
            core.screen.account.SignOutConfirmationCoroutine(presenter)()
        }
    }
}
