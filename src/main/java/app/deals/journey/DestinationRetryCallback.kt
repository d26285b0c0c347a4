/*
 * Single-argument callback that passes the given destination item to onFilterSelected on the
 * destination selection activity's presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import journey2.DestinationItem

class DestinationRetryCallback(
    private val activity: ExploreDealsDestinationSelectionActivity
) : Function1<DestinationItem, Unit> {
    override operator fun invoke(destination: DestinationItem) {

        activity.presenter.onFilterSelected(destination)
    }
}
