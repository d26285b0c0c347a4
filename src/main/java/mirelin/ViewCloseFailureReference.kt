/*
 * Dismiss callback that closes the given PIN view as a failure.
 */
package mirelin

class ViewCloseFailureReference(
        private val view: PinEntryView
) : () -> Unit {
    override fun invoke() {
        view.closeFailure()
    }
}
