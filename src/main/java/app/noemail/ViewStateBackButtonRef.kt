/*
 * Wraps a VerifyEmailViewState as a no-argument function that fires its back handler.
 */
package app.noemail

class ViewStateBackButtonRef(private val receiver: VerifyEmailViewState) : () -> Unit {
    override fun invoke() = receiver.onBackButtonTapped()
}
