package stationexplorer

import app.station.StationExplorerPresenter

/** The toolbar's back arrow: the presenter closes the explorer. */
class NavigationClickAction(private val presenter: StationExplorerPresenter) : () -> Unit {
    override fun invoke() {
        presenter.loadStations()
    }
}
