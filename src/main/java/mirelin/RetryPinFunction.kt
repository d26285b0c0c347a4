/*
 * Alert action that resubmits the same PIN through the presenter.
 */
package mirelin

class RetryPinFunction(
        private val presenter: MireLinEntryPresenter,
        private val pin: String
) : () -> Unit {
    override fun invoke() {
        presenter.submitPin(pin)
    }
}
