/*
 * Calls the presenter's submitForm, used as the generic error alert's Retry action.
 */
package torrarix

internal class SubmitFormFunctionRef(val receiver: TorraRixPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.submitForm()
    }
}
