/*
 * Responds to the done action by asking the presenter to show the route map.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity

class LocationDoneAction(private val activity: LocationSelectionActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter.showRouteMap()
    }
}
