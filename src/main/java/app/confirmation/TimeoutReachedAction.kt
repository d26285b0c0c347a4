/*
 * Function object that calls onTimeoutReached on the activity's presenter when invoked.
 */
package app.confirmation

import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity

class TimeoutReachedAction(private val activity: TicketConfirmationActivity) : () -> Unit {
    override fun invoke() { activity.presenter.onTimeoutReached() }
}
