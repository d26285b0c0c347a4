/*
 * Alert callback that closes the given PIN view as a failure.
 */
package mirelin

class ViewCloseFailureFunction(
        private val view: PinEntryView
) : () -> Unit {
    override fun invoke() {
        view.closeFailure()
    }
}
