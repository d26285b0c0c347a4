/*
 * Chooses one station greeting for a home header, preferring the stations of the journey in
 * progress over a station near the user. It first takes the last journey from the journey
 * repository. If the current time lies in that journey's time window, it tries a nearby station
 * that is also one of the journey's stations, then a station picked from the leg timing. When
 * neither yields a result, it asks for the single best nearby station with the looser ratio. Live
 * updated or estimated times are preferred over scheduled ones throughout.
 */
package app.station

import app.booking.DateTimeUtils
import app.booking.DoubleValueComparator
import app.booking.PriceBelowFilter
import app.booking.StationHasCoordinates
import app.booking.StationResponseMapper
import app.booking.StationResponseSelector
import app.config.ConfigManager
import app.config.SettingsStore
import journeys.JourneyProviderImpl
import app.journey5.JourneyRepository
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import app.stations.StationsCache
import app.stations.StationsSource
import app.util.DiscountUtils
import core.model.shared.Leg
import core.model.shared.StationResponse
import journey2.Journey2
import journey2.LegWithLiveInformation
import com.soywiz.klock.DateTimeTz as g_2
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.minutes

@Suppress("NAME_SHADOWING")
class StationRecommender(
    timetableSource: LocationProviderImpl,
    journeyProvider: JourneyProviderImpl,
    stationStore: StationsCache,
    preferences: ConfigManager
) {
    private val timetableSource: LocationProvider = timetableSource
    /**
     * The time is read from this clock again at each comparison, not once per call.
     */
    private val clock: TimeProvider = TimeProvider
    private val journeyProvider: JourneyRepository = journeyProvider
    private val stationStore: StationsSource = stationStore
    private val preferences: SettingsStore = preferences
    private val dateParser = DateTimeUtils()

    /**
     * Both offsets widen the journey window. For example, with departure 10:00 and arrival 12:00
     * the window runs from 09:00 to 13:00, so at 13:30 no journey station is recommended.
     */
    private val startOffset = 60.minutes
    private val endOffset = 60.minutes
    
    data class RecommendedStation(
        val greeting: String,
        val station: NotNullStationResponse
    )
    
    data class NotNullStationResponse(
        val displayName: String,
        val crs: String,
        val nlc: String
    )

    fun recommendStation(): HomeHeader.Greeting? {
        getCurrentJourney()?.let { journey ->
            val obviVioInformation = journey.obviVioInformation
            // Departure falls back from the updated time to the scheduled one. Arrival tries the
            // updated time, then the estimated time, then the scheduled one. listOfNotNull drops
            // any missing or unparsed value, which is why the size is checked next.
            val journeyTimes = listOfNotNull(
                obviVioInformation?.updatedDepartureDateTime?.let { dateString ->
                    DateTimeUtils.parseDateTime(dateString)
                } ?: journey.departureDateTime?.toDateTimeTz(),
                obviVioInformation?.updatedArrivalDateTime?.let { dateString ->
                    DateTimeUtils.parseDateTime(dateString)
                } ?: obviVioInformation?.estimatedArrivalFormattedTime?.let { dateString ->
                    DateTimeUtils.parseDateTime(dateString)
                } ?: journey.arrivalDateTime?.toDateTimeTz()
            )

            // Both ends are needed to build the window; with only one time the code goes straight
            // to the fallback at the end.
            if (journeyTimes.size == 2) {
                val journeyStart = journeyTimes[0] - startOffset
                val journeyEnd = journeyTimes[1] + endOffset
                val now = clock.now().local

                // Journey stations are only recommended while the journey is in progress
                if (
                    !(journeyStart < now &&
                    now < journeyEnd)
                ) {
                    return@let
                }

                // It requests as many nearby stations as there are distinct CRS codes, using the
                // stricter 0.5 ratio. It keeps the first one whose CRS belongs to the journey.
                getLegStations(journey)?.let { legStations ->
                    val crsCodes = legStations.map { it.crs }.toSet()

                    findNearbyStations(crsCodes.size, recommendationRatio)?.find {
                        it.station.crs in crsCodes
                    }?.let { recommendedStation ->
                        return recommendedStation
                    }
                }

                // Legs are tried in list order. The first leg whose live or scheduled span
                // contains now wins, and a leg with unparseable times is treated as not matching.
                journey.legs?.let { legs ->
                    val legContainingNow = legs.find { leg ->
                        getJourneyTimes(leg)?.let { legTimes ->
                            val now = clock.now().local
                            legTimes.start < now && now < legTimes.end
                        } ?: false
                    }

                    // While a leg is under way, the greeting points at that leg's destination with
                    // the arriving prefix.
                    val recommendedStation = if (legContainingNow != null) {
                        DiscountUtils.toRecommendedStation(
                            station = legContainingNow.leg.destination,
                            greetingPrefix = arrivingPrefix
                        )
                    } else {
                        // Between legs or before the first one, the first leg in the list that
                        // starts after now supplies its origin.
                        val nextLeg = legs.find { leg ->
                            getJourneyTimes(leg)?.let { legTimes ->
                                legTimes.start > clock.now().local
                            } ?: false
                        }

                        if (nextLeg != null) {
                            DiscountUtils.toRecommendedStation(
                                station = nextLeg.leg.origin,
                                greetingPrefix = welcomePrefix
                            )
                        } else {
                            // Once every leg has ended, the last leg's destination is used. An
                            // empty leg list gives null here.
                            legs.lastOrNull()?.leg?.destination?.let { destination ->
                                DiscountUtils.toRecommendedStation(
                                    station = destination,
                                    greetingPrefix = welcomePrefix
                                )
                            }
                        }
                    }

                    // A null result does not end the call; control falls through to the nearby
                    // fallback.
                    recommendedStation?.let { recommendedStation ->
                        return recommendedStation
                    }
                }
            }
        }

        /**
         * The fallback uses ratio 1.0 and only one station. It returns null when no location is
         * available within the configured distance.
         */
        findNearbyStations(1, fallbackRatio)?.firstOrNull()?.let { recommendedStation ->
            return recommendedStation
        }

        return null
    }

    /**
     * The pipeline keeps stations with coordinates and maps them against the location. It then
     * applies the price ratio filter, sorts with the comparator and takes amount items before
     * converting them. Because mapNotNullTo can drop entries, the list may be shorter than amount.
     */
    private fun findNearbyStations(amount: Int, maxPriceRatio: Double): ArrayList<HomeHeader.Greeting>? {
        val stationCollection = stationStore.getStations()
        val maxDistance = preferences.maxStationDistance()

        timetableSource.locationWithin(maxDistance)?.let { location ->
            return stationCollection.stations
                .asSequence()
                .filter(StationHasCoordinates)
                .map(StationResponseMapper(location))
                .filter(PriceBelowFilter(maxPriceRatio))
                .sortedWith(DoubleValueComparator())
                .map(StationResponseSelector)
                .take(amount)
                .toList()
                .mapNotNullTo(ArrayList()) { station ->
                    DiscountUtils.toRecommendedStation(
                        station = station,
                        greetingPrefix = welcomePrefix
                    )
                }
        } ?: return null
    }

    /**
     * Returns null when the journey has no legs; otherwise the legs' stations are deduplicated.
     */
    private fun getLegStations(journey2: Journey2): ArrayList<StationResponse>? {
        return journey2.legs?.map { legWithLiveInformation ->
            legWithLiveInformation.leg
        }?.uniqueStationResponses()
    }

    /**
     * Stations without a CRS are skipped, and a journey without legs gives an empty list.
     */
    fun Journey2.getCrsCodes(): List<String> {
        return getLegStations(this)
            ?.mapNotNull { stationResponse -> stationResponse.crs }
            ?: emptyList()
    }

    /** The stations of these legs, each once, in travel order. */
    fun getStations(legs: List<Leg>): ArrayList<StationResponse> = legs.uniqueStationResponses()

    /**
     * Each leg contributes its origin and then its destination, and the first station seen with a
     * given displayName is kept. For example, legs A→B and B→C give A, B, C.
     */
    private fun List<Leg>.uniqueStationResponses(): ArrayList<StationResponse> {
        val stationResponseListList = this
            .map { leg ->
                leg.let { listOf(it.origin, it.destination) }
            }

        val allStationsMerged = stationResponseListList.flatten()

        // Filter duplicates based on displayName
        val seenNames = mutableSetOf<String>()
        val uniqueStations = ArrayList<StationResponse>()
        for (station in allStationsMerged) {
            if (seenNames.add(station.displayName)) {
                uniqueStations.add(station)
            }
        }
        return uniqueStations
    }

    fun getCurrentJourney(): Journey2? {
        // Passing null asks the repository without a specific key; the last journey in the
        // returned list is treated as current.
        val journeys = journeyProvider.findJourney(null)
        val list = journeys?.journeys
        return if (list == null) {
            null
        } else {
            // An empty list also yields null.
            list.lastOrNull()
        }
    }
    
    private data class JourneyTimes(
        val start: g_2,
        val end: g_2
    )
    
    /**
     * Departure and arrival each fall back from the updated time to the estimated time and then to
     * the scheduled time.
     */
    private fun getJourneyTimes(journey: LegWithLiveInformation): JourneyTimes? {
        val liveData = journey.liveData
        val leg = journey.leg

        // Check liveData fields first
        val departureStr = liveData?.updatedDepartureDateTime
            ?: liveData?.estimatedDepartureFormattedTime
            ?: leg.departureDateTime

        val arrivalStr =
            liveData?.updatedArrivalDateTime
                ?: liveData?.estimatedArrivalFormattedTime
                ?: leg.arrivalDateTime

        /**
         * A missing or unparseable departure makes the result null. A missing or unparseable
         * arrival exits the whole function with null through the non-local return.
         */
        val result: JourneyTimes? = departureStr
            ?.let(DateTimeUtils::parseDateTime)
            ?.let { start ->
                val arrivalEnd = arrivalStr?.let(DateTimeUtils::parseDateTime) ?: return null
                JourneyTimes(start = start, end = arrivalEnd)
            }

        return result
    }

    companion object {
        private const val welcomePrefix = "Welcome to"
        private const val arrivingPrefix = "Arriving soon at"
        /**
         * This is the stricter ratio used when matching journey stations; the fallback search uses
         * fallbackRatio.
         */
        private const val recommendationRatio = 0.5
        private const val fallbackRatio = 1.0
    }
}
