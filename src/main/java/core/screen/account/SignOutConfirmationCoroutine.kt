/*
 * Reads the presenter's session state when invoked, discarding the returned value.
 */
package core.screen.account

class SignOutConfirmationCoroutine(private val presenter: AccountPresenter) {

    suspend operator fun invoke() {
        presenter.sessionManager.getSessionState()
    }
}
