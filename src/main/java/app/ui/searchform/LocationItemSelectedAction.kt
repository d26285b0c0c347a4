/*
 * Takes a chosen route list item and passes only its route id to the presenter's station
 * selection.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import journey2.ListItem

class LocationItemSelectedAction(private val activity: LocationSelectionActivity) :
    (ListItem.RouteItem) -> Unit {
    override fun invoke(item: ListItem.RouteItem) {
        activity.presenter.onStationSelected(item.routeId)
    }
}
