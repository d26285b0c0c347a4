/*
 * Single-argument callback that hands the chosen station item to onStationSelected on the station
 * selection activity's presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsStationSelectionActivity
import journey2.ListItem.StationItem

class StationSelectedCallback(private val activity: ExploreDealsStationSelectionActivity): Function1<StationItem, Unit> {
    override fun invoke(station: StationItem) {
        activity.presenter.onStationSelected(station)
    }

}
