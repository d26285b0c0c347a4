/*
 * Function object that calls onCouponApplied on the activity's presenter when invoked.
 */
package app.confirmation

import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity

class CouponAppliedAction(private val activity: TicketConfirmationActivity) : () -> Unit {
    override fun invoke() { activity.presenter.onCouponApplied() }
}
