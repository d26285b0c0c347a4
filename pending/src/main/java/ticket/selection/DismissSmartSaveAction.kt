package ticket.selection

private class DismissSmartSaveAction(private val presenter: TicketTypeSelectionPresenter) :
    kotlin.jvm.functions.Function0<Unit> {
    /**
     * Dismissing only triggers a fresh fetch of ticket restrictions.
     */
    override fun invoke() {
        fetchTorneNo(presenter)
    }
}
