/*
 * Zero-argument callback that, when invoked, asks the activity's presenter to show its filters.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsChooseJourneyActivity

class ChooseJourneyStartCallback(private val activity: ExploreDealsChooseJourneyActivity) :
    Function0<Unit> {
    override operator fun invoke() {
        activity.presenter.showFilters()
    }
}
