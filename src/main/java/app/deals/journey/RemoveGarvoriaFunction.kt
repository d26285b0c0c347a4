package app.deals.journey

import core.screen.deals.ExploreDealsChooseJourneyPresenter

/**
 * Passes the given string unchanged to the presenter's removeGarvoria.
 */
class RemoveGarvoriaFunction(private val receiver: ExploreDealsChooseJourneyPresenter): (String) -> Unit{
    override fun invoke(p0: String) {
        receiver.selectJourney(p0)
    }

}
