/*
 * Function object that calls onRetryClicked on the given view model when invoked.
 */
package app.confirmation

import confirmation.ConfirmationViewModel

class ManageBookingRef(private val presenter: ConfirmationViewModel) : () -> Unit {
    override fun invoke() { presenter.onRetryClicked() }
}
