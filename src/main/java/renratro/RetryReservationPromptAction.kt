/*
 * Turns retryReservation on the held presenter into a no-argument callback.
 */
package renratro

class RetryReservationPromptAction(val _this: RenraTroPresenter) : Function0<kotlin.Unit> {
  override fun invoke() {
    _this.retryReservation()
  }
}
