/*
 * Declares what the location screen can display: titled route options, station lists and a chosen
 * station name. It can also show loading, success, empty, no-result, error and message states.
 */
package app.journey3

import app.presenter.MvpView
import core.model.Station
import journey2.ListItem

/**
 * View for the location selection screen.
 */
interface LocationView : MvpView {

    fun showRoutes(
        viewTitle: String,
        options: List<ListItem>,
    )

    fun showStations(stations: ArrayList<ListItem>)

    fun showSelectedStation(stationName: String)

    fun showLoading()

    fun hideProgress()

    fun showSuccess()

    fun showEmpty()

    fun showNoResults()

    fun showError()

    fun showMessage(message: String)
}
