package stationexplorer

import co.uk.peldemex.screen.stationExplorer.StationExplorerActivity

/** The station button: the presenter clears the chosen station and opens the station list. */
class StationSelectClickAction(private val activity: StationExplorerActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter.refreshStations()
    }
}
