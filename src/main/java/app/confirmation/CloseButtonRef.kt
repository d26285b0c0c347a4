/*
 * Function object that calls onCheckoutStarted on the given view model when invoked.
 */
package app.confirmation

import confirmation.ConfirmationViewModel

class CloseButtonRef(private val presenter: ConfirmationViewModel) : () -> Unit {
    override fun invoke() { presenter.onCheckoutStarted() }
}
