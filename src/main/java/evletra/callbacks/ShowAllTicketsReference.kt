/*
 * A no-argument callback that forwards each call to the presenter's onContinueClicked.
 */
package evletra.callbacks

import ticket.selection.TicketSelectionPresenter

class ShowAllTicketsReference(
    private val presenter: TicketSelectionPresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onContinueClicked()
    }
}
