/*
 * Function object that calls onClosed on the given activity when invoked.
 */
package app.confirmation

import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity

class PriceBreakdownRef(private val activity: TicketConfirmationActivity) : () -> Unit {
    override fun invoke() { activity.onClosed() }
}
