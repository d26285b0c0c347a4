/*
 * Wraps a VerifyEmailActions as a no-argument function that fires its back handler.
 */
package app.noemail

class ViewModelBackButtonRef(private val receiver: VerifyEmailActions) : () -> Unit {
    override fun invoke() = receiver.onBackButtonTapped()
}
