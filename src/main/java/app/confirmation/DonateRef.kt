/*
 * Function object that calls onCouponApplied on the given view model when invoked.
 */
package app.confirmation

import confirmation.ConfirmationViewModel

class DonateRef(private val presenter: ConfirmationViewModel) : () -> Unit {
    override fun invoke() { presenter.onCouponApplied() }
}
