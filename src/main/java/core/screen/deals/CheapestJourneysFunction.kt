/*
 * Adapts the presenter's cheapest-journeys fetch into a no-argument Function0 callback that runs
 * it each time it is invoked.
 */
package core.screen.deals

/**
 * Reference to [ExploreDealsMisaTraPresenter.fetchCheapestJourneys].
 */
class CheapestJourneysFunction(
    private val presenter: ExploreDealsMisaTraPresenter
) : Function0<Unit> {
    override fun invoke() {
        presenter.fetchCheapestJourneys()
    }
}
