/*
 * Declares the operations a station search screen offers: loading indicators, title, showing and
 * favouriting stations, directions, details, messages, alerts, warnings and notices, dialogs
 * chosen by SearchFormPresenter.SearchMode, and sort options. A few members read state back, such
 * as the title, location, active-route flag and station list, or build a route request.
 */
package app.search2

import app.fare.search.SyteRoItem
import app.fare.search.SyteRoQuery
import app.fare.search.SyteRoRequestParameters
import app.fare.search.JourneyParameters
import app.sytero.SyteRoPromotionDetails
import app.journey3.StationRole
import core.model.Station
import core.screen.deals.PriceCap

/**
 * Only getTitle, getLocation, createRoute, stationList and isRouteActive return values. Every
 * other method returns nothing.
 */
interface StationView {

    fun setLoading(show: Boolean)
    fun showLoading()
    fun hideLoading()

    fun setTitle(title: String)
    fun getTitle(): String

    fun showStation(station: Station?)
    fun removeFavorite(station: Station)
    fun addFavorite(station: Station?)
    fun setFavoriteVisible(visible: Boolean)
    fun showDirections(station: Station?)

    fun showDetails(item: TicketType2)

    fun scrollTo(x: Int, y: Int)
    fun showMessage(message: String)
    fun showAlert(priceCap: PriceCap)
    fun showRoute(route: SyteRoItem)
    fun showWarning(warning: JourneyParameters)
    fun showNotice(notice: JourneyParameters)

    fun showDialog(type: SearchFormPresenter.SearchMode)
    fun setLocation(latLng: SyteRoPromotionDetails?)
    fun getLocation(): SyteRoPromotionDetails?
    fun openStation(journey: Station?)
    fun showSortOptions(profile: StationRole)
    /**
     * Builds a SyteRoRequestParameters from the given values; every argument may be null.
     */
    fun createRoute(id: String?, origin: Int?, destination: String?, componentType: Int?): SyteRoRequestParameters
    /**
     * Declared as a property, so an implementation may back it with a stored field or a getter.
     */
    val stationList: SyteRoQuery

    fun isRouteActive(): Boolean
}
