/*
 * Calls the presenter's submitForm, used as the retry action of the offline fare-search alert.
 */
package torrarix

internal class SubmitFormRef(val receiver: TorraRixPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.submitForm()
    }
}
