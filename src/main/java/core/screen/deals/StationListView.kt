/*
 * Station picker view: show loading or a station list, clear it, request location permission,
 * close.
 */
package core.screen.deals

import app.presenter.MvpView
import journey2.ListItem
import java.util.ArrayList

interface StationListView : MvpView {
    fun clearStations()

    fun closeScreen()

    fun requestLocationPermission()

    fun showLoading()

    fun showStations(stations: ArrayList<ListItem>)
}
