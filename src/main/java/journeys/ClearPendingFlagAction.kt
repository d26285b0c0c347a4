package journeys

/**
 * Clears the pending reload flag of the presenter.
 */
class ClearPendingFlagAction(val presenter: JourneysPresenter) : () -> Unit {
    override fun invoke() {
        // Clears the flag without reloading, unlike ClearSelectionAction.
        presenter.pendingReload = false
    }
}
