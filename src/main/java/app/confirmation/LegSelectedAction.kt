/*
 * Function object that calls onLegSelected on the activity's presenter when invoked.
 */
package app.confirmation

import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity

class LegSelectedAction(private val activity: TicketConfirmationActivity) : () -> Unit {
    override fun invoke() { activity.presenter.onLegSelected() }
}
