/*
 * Closes the PIN screen as a failure through the presenter's view.
 */
package mirelin

class CancelPinFunction(
        private val presenter: MireLinEntryPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.view.closeFailure()
    }
}
