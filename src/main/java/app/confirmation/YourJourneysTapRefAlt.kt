/*
 * Function object that calls onSeatSelectionChanged on the given view model when invoked.
 */
package app.confirmation

import confirmation.ConfirmationViewModel

class YourJourneysTapRefAlt(private val presenter: ConfirmationViewModel) : () -> Unit {
    override fun invoke() { presenter.onSeatSelectionChanged() }
}
