/*
 * Presenter for choosing the origin station for deals. It keeps the deal stations it takes from
 * the cache at construction, and builds a list with a nearby section (only when the location
 * provider has a location within the configured radius) followed by every station. Lifecycle and
 * location callbacks rebuild that list and push it to the view whenever one is attached. When a
 * station is picked, it is matched by CRS and NLC codes, handed to the search form, logged to
 * analytics, and the screen closes.
 */
package core.screen.deals

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.sortByDistance
import app.booking.toStationWithDistance
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.location2.LocationConsumer
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import app.model.codec.GeoLocation
import app.presenter.AlertAction
import app.search2.StationView
import app.session2.SessionManagerImpl
import app.stations.StationsCache
import app.trace.NetworkTraceRepository
import core.model.Station
import journey2.ListItem
import journey2.StationCategory
import java.util.ArrayList

class ExploreDealsOriginPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    stationProvider: StationsCache,
    configManager: ConfigManager,
    searchFormParametersProvider: StationView,
    locationProvider: LocationProviderImpl,
    traceRepository: NetworkTraceRepository,
) : ExploreDealsStationSelectionBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    LocationConsumer {
    private val analyticsProvider: AnalyticsTracker = analyticsProvider
    private val configManager: ConfigManager = configManager
    private val searchFormParametersProvider: StationView = searchFormParametersProvider
    private val locationProvider: LocationProvider = locationProvider
    /**
     * Fetched once at construction; both buildItems and onStationSelected work from this list.
     */
    private val stations: List<Station> = stationProvider.getSilverSeekStations().stations

    override fun onViewTaken() {
        super.onViewTaken()
        // Registers for location only when the provider reports idle; the list is shown right away
        // either way, with a nearby section only if a location is already available.
        if (locationProvider.isIdle()) {
            locationProvider.register(this)
        }
        // buildItems always builds an ArrayList, so this cast holds.
        view.showStations(buildItems() as ArrayList<ListItem>)
    }

    override fun onViewDropped() {
        // Counterpart to the registration in onViewTaken, run when the view goes away.
        locationProvider.removePending(this)
    }

    override fun onStarted() {
        // refreshStations clears the provider's location before the list is rebuilt.
        locationProvider.markFetched()
        refreshStations()
    }

    override fun onStopped() {
        refreshStations()
    }

    override fun onStale() {
        // Location callbacks can arrive with no view attached, and then there is nothing to
        // redraw.
        if (!isViewAttached) {
            return
        }
        view.showStations(buildItems() as ArrayList<ListItem>)
    }

    override fun onStart() {
        view.closeScreen()
    }

    override fun showOutboundPicker() {
        if (locationProvider.needsLocationPermission()) {
            view.requestLocationPermission()
        } else {
            locationProvider.register(this)
        }
    }

    override fun onStationSelected(stationItem: ListItem.StationItem) {
        // Both codes must match; if no station matches, an alert with the configured message is
        // shown and its Ok button closes the screen.
        val station = stations.firstOrNull {
            it.crs == stationItem.crsCode && it.nlc == stationItem.nlcCode
        }
        if (station != null) {
            searchFormParametersProvider.showStation(station)
            val crs = station.crs
            // A station without a CRS code is logged with an empty Origin.
            val parameters = mapOf("Origin" to (crs ?: ""))
            // The first suggestion type comes from a text search, the second from nearby stations.
            when (stationItem.type.ordinal) {
                0 -> analyticsProvider.trackEvent(AnalyticsEvent.DealsOriginSelectedSearch, parameters)
                1 -> analyticsProvider.trackEvent(AnalyticsEvent.DealsOriginSelectedNearby, parameters)
            }
            view.closeScreen()
        } else {
            view.showAlertDialogWithDefaults(
                configManager.stationErrorMessage,
                positiveAction = AlertAction("Ok") { view.closeScreen() },
            )
        }
    }

    /**
     * The location argument is ignored; buildItems asks the provider again for a location limited
     * to locationSearchRadius.
     */
    override fun onLocation(location: GeoLocation?) {
        if (!isViewAttached) {
            return
        }
        view.clearStations()
        view.showStations(buildItems() as ArrayList<ListItem>)
    }

    /**
     * On failure it requests a location again within the same radius and empties the shown list if
     * a view is attached.
     */
    override fun onFailed() {
        val radius = configManager.locationSearchRadius
        locationProvider.requestLocation(this, radius)
        analyticsProvider.onAcknowledged(true)
        if (isViewAttached) {
            view.clearStations()
        }
    }

    /** Nearby stations (when a recent location is known) followed by every deal station. */
    fun buildItems(): List<ListItem> {
        val items = ArrayList<ListItem>()
        val configManager = configManager
        // Null means no usable location, and the list then starts straight at the Stations header.
        val location = locationProvider.locationWithin(configManager.locationSearchRadius)
        val stations = stations
        if (location != null) {
            val sortedStations = stations.sortByDistance(location)
            if (sortedStations.isNotEmpty()) {
                val nearbyStations = sortedStations.filter {
                    (it.distance ?: Double.MAX_VALUE) < configManager.nearbyDistanceThreshold
                }
                items.add(ListItem.HeaderItem("Nearby Stations", null))
                // Without any station inside the threshold, still offer the closest one.
                if (nearbyStations.isEmpty()) {
                    items.add(sortedStations.first())
                } else {
                    items.addAll(nearbyStations)
                }
            }
        }
        items.add(ListItem.HeaderItem("Stations", "We can show you deals that depart from the following stations."))
        // This full section ignores location: every station is added as SEARCH with no distance,
        // so nearby stations appear once in each section.
        val stationItems = ArrayList<ListItem>(stations.size)
        for (station in stations) {
            stationItems.add(station.toStationWithDistance(StationCategory.SEARCH, null))
        }
        items.addAll(stationItems)
        return items
    }

    /**
     * Location and acknowledgement state are reset even with no view attached; only the drawing is
     * skipped then.
     */
    fun refreshStations() {
        locationProvider.clearLocation()
        analyticsProvider.onAcknowledged(false)
        if (!isViewAttached) {
            return
        }
        // showLoading runs just before the rebuilt list is sent, within the same call.
        view.showLoading()
        view.showStations(buildItems() as ArrayList<ListItem>)
    }
}
