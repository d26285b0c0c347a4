/*
 * Suspends until the presenter's charities provider finishes its fetch and ignores what the fetch
 * returns.
 */
package core.screen.home

suspend fun fetchCharitiesDonationData(presenter: HomePresenter) {
    presenter.charitiesProvider.fetch()
}
