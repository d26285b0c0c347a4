/*
 * Keeps the selected journey and an expanded flag for a MisaTra implementation, fills a station
 * form view from a journey, and decides whether a missed-train spotlight applies.
 * toJourneyViewModel looks up the start and end stations by NLC and pushes them to the view. It
 * then pushes passenger counts, railcards, a notice time and the single ticket type, and asks the
 * view to create the route. findJourneySpotlight prefers live updated arrival and departure times
 * over scheduled ones. It returns null unless an arrival time exists and the clock check against
 * it holds. Otherwise it hands a departure countdown and station proximity to JourneyUtil.letBoth.
 */
package app.journey5

import app.booking.DateTimeUtils
import app.config.ConfigManager
import app.config.SettingsStore
import app.fare.search.SyteRoRequestParameters
import app.fare.search.JourneyParameters
import app.journey.util.JourneyUtil
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import app.search2.SearchFormPresenter
import app.search2.StationView
import app.search2.TicketType2
import app.stations.StationsCache
import app.stations.StationsSource
import app.util.DimensionUtils
import app.util.DiscountUtils
import core.model.JourneyIdentifier
import core.model.Station
import journey2.Journey2
import app.time.Clock
import app.time.Clock.SystemClock2
import time.TimeConstants.ThresholdValues
import app.time.TimeUtils as TimeInstant
import app.time.TimeUtils

class JourneyActionHandler(
    journeyRepository: ConfigManager,
    stationsProvider: StationsCache,
    cardBuilder: SearchFormPresenter,
    fareProvider: LocationProviderImpl
) : MisaTra {

    /**
     * Constructor arguments are stored under the wider interface types, so only interface members
     * are reachable through these fields.
     */
    val journeyRepository: SettingsStore = journeyRepository

    /**
     * Fixed to SystemClock2 rather than injected; every now() call in this class reads it.
     */
    val timeProvider: Clock = SystemClock2

    val stationsProvider: StationsSource = stationsProvider

    val cardBuilder: StationView = cardBuilder

    val fareProvider: LocationProvider = fareProvider

    /**
     * Null until setSelectedJourney is called.
     */
    var currentJourney: Journey2? = null

    /**
     * Read and written independently of currentJourney; selecting a journey does not change it.
     */
    var expanded: Boolean = false

    override fun setSelectedJourney(journey: Journey2) {
        currentJourney = journey
    }

    override fun getSelectedJourney(): Journey2? {
        return currentJourney
    }

    override fun isJourneySelected(): Boolean {
        return expanded
    }

    override fun setJourneySelected(selected: Boolean) {
        this.expanded = selected
    }

    override fun toJourneyViewModel(journey: Journey2): SyteRoRequestParameters {
        val stations = stationsProvider.getStations()
        // A null NLC or no matching station yields null, which is passed to the view unchanged.
        val originStartStation: Station? = journey.startStationNlc?.let { DiscountUtils.findStationByNlc(stations, it) }
        val finalDestinationEndStation: Station? = journey.endStationNlc?.let { DiscountUtils.findStationByNlc(stations, it) }

        // Loading is hidden before the view is populated.
        cardBuilder.hideLoading()
        cardBuilder.showStation(originStartStation)
        cardBuilder.showDirections(finalDestinationEndStation)
        cardBuilder.scrollTo(journey.numberOfAdults, journey.numberOfChildren)

        // A null garvoria list shows nothing; otherwise each card is shown in list order.
        journey.railcards?.let { cards ->
            for (card in cards) {
                cardBuilder.showMessage(card)
            }
        }

        val clock = timeProvider
        val calendar = clock.now()
        val currentInstant = TimeUtils.toInstant(calendar)
        // The notice time is the current instant moved by ThresholdValues.threshold(1) through
        // TimeUtils.shift.
        val thresholdMillis = ThresholdValues.threshold(1)
        val millis = currentInstant.value
        val millis2 = TimeUtils.shift(millis, 0, thresholdMillis)
        cardBuilder.showNotice(JourneyParameters(millis2, true))

        cardBuilder.showDetails(TicketType2.SINGLE)

        // All four route arguments are null; the view's result is returned as is.
        val viewModel = cardBuilder.createRoute(null, null, null, null)
        return viewModel
    }

    override fun removeJourney(journey: Journey2) {
        JourneyIdentifier(
            transactionNumber = journey.transactionNumber,
            journeyNumber = journey.journeyNumber,
            journeyDirection = journey.journeyDirection
        )
    }

    override fun findJourneySpotlight(journey: Journey2): MissedTrainCardType? {
        val liveInfo = journey.obviVioInformation
        val updatedArrivalStr = liveInfo?.updatedArrivalDateTime
        // An absent updated arrival string falls back to the scheduled arrivalDateTime.
        val updatedArrival: TimeInstant? = if (updatedArrivalStr != null) {
            DimensionUtils.parseWith(DateTimeUtils.ISO_FORMAT, updatedArrivalStr)
        } else {
            null
        }
        val arrivalDateTime = updatedArrival ?: journey.arrivalDateTime
        val currentTime = timeProvider.now()
        // False whenever both the updated and the scheduled arrival are null, so no spotlight is
        // produced.
        val hasNotArrived = arrivalDateTime != null && !DateTimeUtils.isBeforeDateTime(
            com.soywiz.klock.DateTime.fromUnix(currentTime),
            arrivalDateTime.toDateTimeTz()
        )

        if (!hasNotArrived) {
            return null
        }

        val departure = findDepartureInstant(journey)
        // The clock is read again, so the arrival and departure checks may use slightly different
        // instants.
        val currentTime2 = timeProvider.now()
        // Seconds until the departure, only once the departure time has passed
        val arg = if (departure != null && DateTimeUtils.isBeforeDateTime(
                com.soywiz.klock.DateTime.fromUnix(currentTime2),
                departure.toDateTimeTz()
            )
        ) {
            // Milliseconds are divided by 1000 to give seconds, e.g. 90000 ms gives 90.
            TimeUtils.toInstant(currentTime2).millisUntil(departure) / 1000
        } else {
            null
        }
        // The countdown may be null; proximity is checked for the start station NLC, and the
        // predicate is bound to this handler.
        return JourneyUtil.letBoth(
            first = arg,
            second = fareProvider.isNearStation(journey.startStationNlc),
            predicate = MissedTrainSpotlightPredicate(this)
        )
    }

    /**
     * Uses the same preference as arrival: the parsed live updated departure, else the scheduled
     * departureDateTime.
     */
    private fun findDepartureInstant(journey: Journey2): TimeInstant? {
        val liveInfo = journey.obviVioInformation
        val updatedDepartureStr = if (liveInfo != null) liveInfo.updatedDepartureDateTime else null
        return (if (updatedDepartureStr != null) {
            DimensionUtils.parseWith(DateTimeUtils.ISO_FORMAT, updatedDepartureStr)
        } else {
            null
        }) ?: journey.departureDateTime
    }
}
