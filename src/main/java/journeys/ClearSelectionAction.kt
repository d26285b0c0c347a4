package journeys

/**
 * Reloads journeys of the current journey type and clears the pending reload flag.
 */
class ClearSelectionAction(val presenter: JourneysPresenter) : () -> Unit {
    override fun invoke() {
        // Reload is requested before the flag is cleared, so the flag stays set while reloadJourneys
        // runs.
        presenter.reloadJourneys(presenter.currentJourneyType)
        presenter.pendingReload = false
    }
}
