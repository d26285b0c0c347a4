/*
 * Single-argument callback that hands the chosen destination item to onFilterSelected on the
 * destination selection activity's presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import journey2.DestinationItem

class DestinationSelectedCallback(
    private val activity: ExploreDealsDestinationSelectionActivity
) : Function1<DestinationItem, Unit> {
    override operator fun invoke(destination: DestinationItem) {

        activity.presenter.onFilterSelected(destination)
    }
}
