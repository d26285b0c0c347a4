/*
 * Callbacks that a station explorer presenter drives: loading state, the station list, errors, the
 * empty state and recent stations.
 */
package app.station

import app.presenter.MvpView

interface StationExplorerView : MvpView {

    fun showLoading()

    fun hideLoading()

    fun showStationList()

    fun showStationError(msg: String)

    fun showStationEmpty()

    fun showRecentStations(recentStations: ArrayList<*>)
}
