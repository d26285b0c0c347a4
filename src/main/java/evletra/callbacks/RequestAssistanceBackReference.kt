/*
 * A no-argument callback that forwards each call to the presenter's onBackPressed.
 */
package evletra.callbacks

import ticket.selection.TicketSelectionPresenter

class RequestAssistanceBackReference(
    private val presenter: TicketSelectionPresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onBackPressed()
    }
}
