package evletra.callbacks

import kotlin.jvm.functions.Function0
import ticket.selection.TicketSelectionPresenter

/**
 * Forwards a back tap to the ticket selection presenter and keeps no state.
 */
class RequestAssistanceBackReference(
    private val presenter: TicketSelectionPresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.backButtonTapped()
    }
}
