/*
 * Zero-argument callback that, when invoked, only calls fetchTorneNo on the presenter.
 */
package ticket.selection

private class DismissSmartSaveAction(private val presenter: TicketTypeSelectionPresenter) :
    () -> Unit {
    override fun invoke() {
        presenter.fetchTorneNo()
    }
}
