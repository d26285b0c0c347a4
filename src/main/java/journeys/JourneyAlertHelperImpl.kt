/*
 * Implements the journey alert helper in two ways. One reports to analytics which kind of
 * live-journey data a journey carries. The other builds a travel alert URL from the journey's
 * start and end stations and its start time. Station codes are looked up in the station list on
 * every call to buildAlertUrl.
 */
package journeys

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import services.AppServices
import app.ui.helpers.NavigationHelpers
import app.util.DiscountUtils
import journey2.Journey2
import app.stations.StationsCache
import app.stations.StationsSource

class JourneyAlertHelperImpl(
    stationLookup: StationsCache,
    analytics: AppServices
) : JourneyAlertHelper {

    /**
     * The StationsCache from the constructor is used only through StationsSource, and getStations
     * is read again for each of the two lookups.
     */
    val stationLookup: StationsSource = stationLookup
    val analytics: AnalyticsTracker = analytics

    override fun trackDataState(journey: Journey2) {
        // Data wins over fallback: a journey with obviVioInformation reports "Data" even when
        // shouldShowObviVioFallback is also true.
        val description = when {
            journey.obviVioInformation != null -> "Data"
            journey.shouldShowObviVioFallback -> "Fallback"
            else -> "None"
        }
        analytics.trackEvent(
            AnalyticsEvent.ObviVioDataStateShown,
            hashMapOf("Value" to description)
        )
    }

    override fun buildAlertUrl(journey: Journey2): String {
        val base = NavigationHelpers.urlBuilderFrom("https://www.rail-operator.example/travel-information/travelling-now/travel-alerts/")
        base.parameters.append("station", journey.startStation)
        // The CRS parameter is appended only when a station with that NLC is found and it has a
        // crs; otherwise the name is sent alone.
        DiscountUtils.findStation(stationLookup.getStations().stations, journey.startStationNlc)?.crs?.let {
            base.parameters.append("stationCRS", it)
        }
        base.parameters.append("filterStation", journey.endStation)
        DiscountUtils.findStation(stationLookup.getStations().stations, journey.endStationNlc)?.crs?.let {
            base.parameters.append("filterStationCRS", it)
        }
        // With no start time, neither time parameter is added; when one is present, travelTime "y"
        // goes in before departureTime.
        journey.startTime?.let {
            base.parameters.append("travelTime", "y")
            base.parameters.append("departureTime", it)
        }
        return base.build().toString()
    }

}
