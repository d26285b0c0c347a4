/*
 * Zero-argument callback that, when invoked, calls onStart on the station selection activity's
 * presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsStationSelectionActivity

class StationSelectionStartCallback(private val activity: ExploreDealsStationSelectionActivity): Function0<Unit> {
    override fun invoke() {
        activity.presenter.onStart()
    }
}
