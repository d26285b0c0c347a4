/*
 * Zero-argument callback that, when invoked, calls showOutboundPicker on the station selection
 * presenter.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsStationSelectionActivity

class StationSelectionStopCallback(private val activity: ExploreDealsStationSelectionActivity): Function0<Unit>{
    override fun invoke() {
        activity.presenter.showOutboundPicker()
    }

}
