/*
 * Turns cached live-running responses into live status for each leg and for the whole booked
 * journey. buildActionCard keeps only OK responses whose id belongs to a leg and builds a
 * LegLevelLiveData for each leg from its first and last calling points. When every leg id has an
 * OK response, it also folds the first and last trip legs into one JourneyLevelLiveData. Both
 * levels run the same chain: reference times, then computeStatus, computeDelayMinutes and
 * computeDelayCategory, then a combined delay status that feeds chooseDisplayTime and
 * pickFallbackTime. Status and delay categories are plain Ints read through the private extension
 * properties, and the only shared inputs are the config and the clock.
 */
package app.journey5

import app.booking.DateTimeUtils
import app.booking.Logger2
import app.booking3.JourneyFormatter
import app.config.ConfigManager
import app.config.SettingsStore
import app.fulfilment.FulfilmentFormatter
import app.obvivio.JourneyLevelLiveData
import app.obvivio.LegLevelLiveData
import app.obvivio.LiveArrivalStatus
import app.obvivio.LiveCallingPointInformation
import app.obvivio.ObviVioData
import app.time.Clock
import time.TimeConstants
import app.time.TimeUtils as TimeInstant
import app.time.TimeUtils
import app.util.DimensionUtils
import core.model.CachedObviVioDataResponse
import core.model.ObviVioDataStatus
import core.model.shared.Leg
import core.model.shared.LegType

// Journey status codes: 1 not started, 2 active, 3 finished.
// Delay status codes: 0 not set, 1 on time, 2 slightly delayed, 3 delayed, 4 unknown, 5 cancelled.
private val Int.hasDeparted: Boolean get() = this >= 2
/**
 * Slightly delayed (2) and delayed (3) both count here, while unknown (4) and cancelled (5) are
 * tested by the next two properties.
 */
private val Int.isDelayedStatus: Boolean get() = this == 2 || this == 3
private val Int.isUnknownStatus: Boolean get() = this == 4
private val Int.isCancelledStatus: Boolean get() = this == 5

/**
 * Holds no per-call state, so results depend only on the arguments, the config and the clock time
 * at the moment of each call.
 */
class JourneyLiveDataMapper(cfg: ConfigManager) : ActionCardBuilder {

    /**
     * The ConfigManager is held as a SettingsStore, and only delayThresholdMinutes and
     * showsAllLegTypes are read from it.
     */
    private val config: SettingsStore = cfg

    /**
     * computeStatus reads this on every call, so the same input can yield a different status
     * number as time passes.
     */
    private val clock: Clock = Clock.SystemClock2
    private val logger = Logger2("JourneyLiveDataMapper")

    override fun buildActionCard(
        obviVioData: ArrayList<CachedObviVioDataResponse>?,
        legs: List<Leg>,
        anchorDate_: String?,
        secondDate_: String?,
    ): ObviVioData? {
        // No responses or no legs yields null rather than an empty ObviVioData.
        if (obviVioData == null || legs.isEmpty()) {
            return null
        }

        // Legs without an id drop out here, so they neither need live data nor can receive it.
        val obviVioIds = legs.mapNotNull { l -> l.obviVioId }

        // Responses for unrelated ids or with a non-OK status are discarded before mapping;
        // duplicates for one id stay, but each leg below uses only the first.
        val useableJourneyData =
            obviVioData.filter { response ->
                response.obviVioId in obviVioIds &&
                        response.dataResponse.status == ObviVioDataStatus.OK
            }

        // Produces one entry per leg, in leg order. An entry is null when the leg has no id, no
        // usable response, no data or no stops.
        val legLevelData = legs.map { leg ->
            val legLevelLiveData =
                useableJourneyData.firstOrNull { leg.obviVioId == it.obviVioId }?.run {
                    dataResponse.data?.let { mainData ->
                        val departureStops = mainData.stops

                        // return@run leaves only the run block, so this leg's entry becomes null
                        // while the map carries on over the other legs.
                        val firstStop = departureStops.firstOrNull() ?: return@run null
                        val lastStop = departureStops.lastOrNull() ?: return@run null

                        val isFirstStationDelayed = firstStop.isDelayed
                        val isLastStationDelayed = lastStop.isDelayed

                        // When the first stop's isDelayed flag is set, its estimate is dropped, so
                        // the leg's departure delay later becomes null minutes and category 4.
                        val updatedDepartureDateTime =
                            if (isFirstStationDelayed) null else firstStop.estimatedDepartureDateTime
                        val updatedArrivalDateTime =
                            if (isLastStationDelayed) null else lastStop.estimatedArrivalDateTime

                        val originalDepartureTime = leg.departureDateTime
                            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

                        val updatedDepartureTime = updatedDepartureDateTime
                            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

                        val originalArrivalTime = leg.arrivalDateTime
                            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

                        val updatedArrivalTime = updatedArrivalDateTime
                            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

                        // A missing or dropped estimate falls back to the booked leg time, so the
                        // status can still come from the timetable.
                        val refDepartureTime = updatedDepartureTime ?: originalDepartureTime
                        val refArrivalTime = updatedArrivalTime ?: originalArrivalTime

                        // Example: estimate 10:04 and booked arrival 11:00. At 10:02 the status is
                        // 1, at 10:30 it is 2, and at 11:00 or later it is 3.
                        val journeyStatus = computeStatus(refDepartureTime, refArrivalTime)

                        val departureDelayMinutes =
                            computeDelayMinutes(
                                originalDepartureTime,
                                updatedDepartureTime,
                                isFirstStationDelayed
                            )

                        val arrivalDelayMinutes =
                            computeDelayMinutes(
                                originalArrivalTime,
                                updatedArrivalTime,
                                isLastStationDelayed
                            )

                        val departureDelayStatus =
                            computeDelayCategory(departureDelayMinutes, isFirstStationDelayed)
                        val arrivalDelayStatus =
                            computeDelayCategory(arrivalDelayMinutes, isLastStationDelayed)

                        // Once the leg is active or finished, the delay text follows arrival
                        // minutes instead of departure minutes.
                        val delayMinutes =
                            if (journeyStatus.hasDeparted)
                                arrivalDelayMinutes
                            else departureDelayMinutes

                        val delayText = formatDelay(delayMinutes)

                        // With a single stop, drop(1) is empty and all() returns true, so such a
                        // leg counts as cancelled. Otherwise either the first stop or every later
                        // stop must be cancelled.
                        val allStopsCancelled =
                            firstStop.isCancelled || departureStops.drop(1).all { stop ->
                                stop.isCancelled
                            }

                        // Cancellation overrides both categories. Otherwise the departure category
                        // is used before departure, unless it is unknown (4), in which case the
                        // arrival category stands in.
                        var obviVioDelayStatus = if (allStopsCancelled)
                            5
                        else {
                            if (journeyStatus.hasDeparted || departureDelayStatus.isUnknownStatus)
                                arrivalDelayStatus
                            else departureDelayStatus
                        }

                        val originalTimeToDisplay = chooseDisplayTime(
                            obviVioDelayStatus,
                            departureDelayStatus,
                            arrivalDelayStatus,
                            journeyStatus,
                            originalDepartureTime,
                            originalArrivalTime,
                            updatedDepartureTime,
                            updatedArrivalTime
                        )

                        val originalTimeAsFallback = pickFallbackTime(
                            obviVioDelayStatus,
                            departureDelayStatus,
                            arrivalDelayStatus,
                            journeyStatus,
                            originalDepartureTime,
                            originalArrivalTime
                        )

                        // Calling points are copied with their raw estimated and scheduled
                        // strings, without the delay rules applied above.
                        val displayCallingPoints = departureStops.map { stop ->
                            LiveCallingPointInformation(
                                stop.station.displayName,
                                stop.isDelayed,
                                stop.isCancelled,
                                stop.estimatedDepartureDateTime,
                                stop.estimatedArrivalDateTime,
                                stop.scheduledDepartureDateTime,
                                stop.scheduledArrivalDateTime
                            )
                        }

                        // The status number 1 to 3 is used directly as an index into
                        // LiveArrivalStatus values; parsed times are written back out in
                        // ISO_FORMAT.
                        LegLevelLiveData(
                            obviVioArrivalStatus = LiveArrivalStatus.values()[journeyStatus],
                            obviVioDelayStatus = obviVioDelayStatus,
                            departureDelayStatus = departureDelayStatus,
                            arrivalDelayStatus = arrivalDelayStatus,
                            obviVioId = dataResponse.obviVioId,
                            legId = leg.legId,
                            originalDeparturePlatform = mainData.originalDeparturePlatform,
                            currentDeparturePlatform = mainData.departurePlatform,
                            originalArrivalPlatform = mainData.originalArrivalPlatform,
                            currentArrivalPlatform = mainData.arrivalPlatform,
                            delayDurationString = delayText,
                            delayReason = mainData.delayReasonText,
                            cancellationReason = mainData.cancelReasonText,
                            updatedDepartureDateTime = updatedDepartureTime?.let { it.formatWith(DateTimeUtils.ISO_FORMAT) },
                            updatedArrivalDateTime = updatedArrivalTime?.let { it.formatWith(DateTimeUtils.ISO_FORMAT) },
                            time = originalTimeToDisplay?.let { it.formatWith(DateTimeUtils.ISO_FORMAT) },
                            crossedOutTime = originalTimeAsFallback?.let { it.formatWith(DateTimeUtils.ISO_FORMAT) },
                            stops = displayCallingPoints
                        )
                    }
                }
            legLevelLiveData
        }

        val requestedJourneyIds = useableJourneyData.map { it.obviVioId }
        // Every leg that has a obviVioId needs an OK response. Legs with no obviVioId are
        // not required. Otherwise only the leg-level data is returned, with no journey level.
        val isFullyMappedJourney =
            requestedJourneyIds.containsAll(obviVioIds) && useableJourneyData.isNotEmpty() && legLevelData.isNotEmpty()

        // Containing each id is enough even when that response had no data or stops, so the
        // journey level can still be built while some entries in legLevelData are null.
        if (!isFullyMappedJourney) {
            return ObviVioData(null, legLevelData.filterNotNull())
        }

        // The smallest timeFetched among the usable responses is reported, or null if there is
        // none.
        val earliestTimeFetched = useableJourneyData.map { it.timeFetched }.minOrNull()
        // isTripLeg decides which legs bound the journey; when the config does not show all leg
        // types, every leg qualifies, so these are simply the first and last legs.
        val firstLeg = legs.firstOrNull { isTripLeg(it) }
        val lastLeg = legs.lastOrNull { isTripLeg(it) }

        // Matching is by obviVioId, so a leg without an id, or one whose response produced no leg
        // data, leaves these null.
        val correspondingFirstDataPiece = findMatchingInfo(firstLeg, legLevelData)
        val correspondingLastDataPiece = findMatchingInfo(lastLeg, legLevelData)

        val firstLiveStatus = correspondingFirstDataPiece?.departureDelayStatus

        // True when the first trip leg's departure category is 2 or 3. That flag then makes
        // computeDelayMinutes return null and computeDelayCategory return 4 for the journey
        // departure.
        val isFirstLegDelayed =
            firstLiveStatus != null && firstLiveStatus != 0 && firstLiveStatus.isDelayedStatus

        val lastLiveStatus = correspondingLastDataPiece?.arrivalDelayStatus

        val isLastLegDelayed =
            lastLiveStatus != null && lastLiveStatus != 0 && lastLiveStatus.isDelayedStatus

        // If the journey starts with a leg that is not a trip leg, anchorDate_ stands in for the
        // live departure.
        val updatedDepartureDateTime =
            if (isTripLeg(legs.first())) correspondingFirstDataPiece?.updatedDepartureDateTime else anchorDate_

        val updatedDepartureTime = updatedDepartureDateTime
            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

        // last leg
        val updatedArrivalTime: TimeInstant? = if (isTripLeg(legs.last())) {
            correspondingLastDataPiece?.updatedArrivalDateTime?.let { updatedArrivalDateTime ->
                DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, updatedArrivalDateTime)
            }
        } else {
            correspondingLastDataPiece?.updatedArrivalDateTime?.let { updatedArrivalDateTime ->
                // transfer legs that follow the last non-transfer leg
                val lastTripLegIndex = legs.indexOfLast { l -> l.type != LegType.TRANSFER }

                // If no leg is a non-transfer leg, the index is -1 and every leg's duration is
                // added.
                val remainingLegs =
                    if (lastTripLegIndex < 0) legs.toList() else legs.subList(
                        lastTripLegIndex + 1,
                        legs.size
                    )

                val remainingTimeToArrival =
                    TimeConstants.ThresholdValues.toMillis(remainingLegs.sumOf { it.durationInMinutes })

                // Example: a live arrival of 10:00 followed by legs of 5 and 10 minutes gives
                // 10:15.
                val totalMillis =
                    DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, updatedArrivalDateTime).plus(
                        remainingTimeToArrival
                    )

                totalMillis
            }
        }

        // first leg
        val departureDateTime =
            if (isTripLeg(legs.first())) legs.first().departureDateTime else anchorDate_

        // The booked bounds come from the first and last legs when they are trip legs, and
        // otherwise from anchorDate_ and secondDate_. They drive status and delay minutes exactly
        // as at leg level.
        val originalDepartureTime = departureDateTime
            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

        // last leg
        val arrivalDateTime =
            if (isTripLeg(legs.last())) legs.last().arrivalDateTime else secondDate_

        val originalArrivalTime = arrivalDateTime
            ?.let { DimensionUtils.parseInstant(DateTimeUtils.ISO_FORMAT, it) }

        val refDepartureTime = updatedDepartureTime ?: originalDepartureTime
        val refArrivalTime = updatedArrivalTime ?: originalArrivalTime

        val journeyStatus = computeStatus(refDepartureTime, refArrivalTime)

        val departureDelayMinutes =
            computeDelayMinutes(originalDepartureTime, updatedDepartureTime, isFirstLegDelayed)

        val arrivalDelayMinutes =
            computeDelayMinutes(originalArrivalTime, updatedArrivalTime, isLastLegDelayed)

        val departureDelayStatus =
            computeDelayCategory(departureDelayMinutes, isFirstLegDelayed)
        val arrivalDelayStatus =
            computeDelayCategory(arrivalDelayMinutes, isLastLegDelayed)

        val delayText = formatDelay(
            if (journeyStatus.hasDeparted)
                arrivalDelayMinutes
            else departureDelayMinutes
        )

        // the journey counts as cancelled only if every leg is cancelled
        val allJourneyLegsCancelled =
            legLevelData.all {
                // A null entry fails this test, so any leg without live data keeps the journey
                // from counting as cancelled.
                it != null && it.obviVioDelayStatus != 0 &&
                        it.obviVioDelayStatus.isCancelledStatus
            }

        // Same rule as for a single leg: cancellation first, then the departure category before
        // departure unless that category is 4.
        var obviVioDelayStatus = if (allJourneyLegsCancelled)
            5
        else {
            if (journeyStatus.hasDeparted || departureDelayStatus.isUnknownStatus) arrivalDelayStatus else departureDelayStatus
        }

        val originalTimeToDisplay = chooseDisplayTime(
            obviVioDelayStatus,
            departureDelayStatus,
            arrivalDelayStatus,
            journeyStatus,
            originalDepartureTime,
            originalArrivalTime,
            updatedDepartureTime,
            updatedArrivalTime
        )

        val originalTimeAsFallback = pickFallbackTime(
            obviVioDelayStatus,
            departureDelayStatus,
            arrivalDelayStatus,
            journeyStatus,
            originalDepartureTime,
            originalArrivalTime
        )

        // The stats time is withheld whenever the overall or departure category is unknown;
        // otherwise it is the booked departure, not the live one.
        val minTimeForStats =
            if (obviVioDelayStatus.isUnknownStatus || departureDelayStatus.isUnknownStatus) null
            else originalDepartureTime

        // Shows the live departure, or the booked one when there is no live time, only while the
        // journey is neither cancelled nor delayed at departure.
        val displayUpdatedDepartureDateTime =
            if (obviVioDelayStatus.isCancelledStatus) null
            else if (departureDelayStatus.isDelayedStatus) null
            else updatedDepartureTime ?: originalDepartureTime

        // Journey-level times are rewritten with JourneyFormatter.formatTimeMillis, while the
        // first and last leg times below pass on the ISO strings stored at leg level.
        val normalisedUpdatedArrivalTime =
            updatedArrivalTime?.let { JourneyFormatter.formatTimeMillis(it.millis) }

        val normalisedFirstLegTime = correspondingFirstDataPiece?.updatedDepartureDateTime

        val normalisedLastLegTime = correspondingLastDataPiece?.updatedArrivalDateTime

        val normalisedOriginalTimeToDisplay =
            originalTimeToDisplay?.let { JourneyFormatter.formatTimeMillis(it.millis) }

        val normalisedOriginalTimeAsFallback =
            originalTimeAsFallback?.let { JourneyFormatter.formatTimeMillis(it.millis) }

        val minTimeForStatsNormalised =
            minTimeForStats?.let { JourneyFormatter.formatTimeMillis(it.millis) }

        val displayUpdatedDepartureDateTimeNormalised =
            displayUpdatedDepartureDateTime?.let { JourneyFormatter.formatTimeMillis(it.millis) }

        // A null entry matches none of the three tests and is skipped. The first leg can never
        // pass the first test because the index must be above 0, but it can still be chosen by the
        // last-stop test.
        val legId =
            legLevelData.withIndex()
                .firstOrNull { (index, legData) ->
                    // a later leg that has not started yet and is cancelled or arrives late or unknown
                    if (index > 0 && legData != null && legData.obviVioArrivalStatus == LiveArrivalStatus.NOT_STARTED &&
                        (legData.obviVioDelayStatus == 5 ||
                                legData.arrivalDelayStatus == 3 ||
                                legData.arrivalDelayStatus == 2 ||
                                legData.arrivalDelayStatus == 4)
                    ) return@firstOrNull true
                    // finished legs are skipped
                    if (legData?.obviVioArrivalStatus == LiveArrivalStatus.FINISHED) return@firstOrNull false
                    // otherwise a leg whose last calling point is cancelled
                    legData?.stops?.lastOrNull()?.isCancelled == true
                }?.value?.legId

        // Arguments are positional, so their order must follow the JourneyLevelLiveData
        // constructor.
        val journeyLevel = JourneyLevelLiveData(
            obviVioDelayStatus,
            LiveArrivalStatus.values()[journeyStatus],
            normalisedUpdatedArrivalTime,
            normalisedFirstLegTime,
            normalisedLastLegTime,
            normalisedOriginalTimeToDisplay,
            normalisedOriginalTimeAsFallback,
            minTimeForStatsNormalised,
            displayUpdatedDepartureDateTimeNormalised,
            delayText,
            earliestTimeFetched,
            legId
        )

        // Null leg entries are dropped here, so the returned list can be shorter than legs and no
        // longer lines up with it by index.
        return ObviVioData(journeyLevel, legLevelData.filterNotNull())
    }

    // 1: not started, 2: active, 3: finished
    fun computeStatus(
        earliestTime: TimeInstant?,
        latestTime: TimeInstant?,
    ): Int {
        // Example with bounds 10:00 and 11:00: 09:59 gives 1, 10:00 gives 2 and 11:00 gives 3. A
        // null bound always gives 1, and if latest is not after earliest, any time from earliest
        // on gives 3.
        val now = TimeUtils.fromMillis(clock.now())
        if (earliestTime == null || latestTime == null || now < earliestTime) {
            return 1
        }

        return if (now >= earliestTime && now < latestTime) 2
        else 3
    }

    /**
     * Returns null when the flag is set or the booked time is missing, and 0 when there is no
     * updated time. Otherwise it gives the difference in whole minutes, truncated toward zero:
     * 10:05:30 against 10:00 gives 5, and 09:58 gives -2, meaning early.
     */
    fun computeDelayMinutes(
        originalTime: TimeInstant?,
        updatedTime: TimeInstant?,
        isDelayedStatus: Boolean
    ): Int? {

        val delayMinutes: Int? = if (!isDelayedStatus) {
            if (originalTime == null) {
                logger.warn("Original time for journey delay is null.")

                null
            } else if (updatedTime != null) {
                // difference in minutes calculation
                val diffInMillis = updatedTime.minus(originalTime)
                (diffInMillis / (60 * 1000)).toInt()
            } else {
                0
            }
        } else {
            null
        }

        return delayMinutes
    }

    // 1: on time, 2: slightly delayed, 3: delayed, 4: unknown
    fun computeDelayCategory(minutes: Int?, isDelayedStatus: Boolean): Int {
        // Example with a threshold of 5: 7 gives 3, 5 or 1 gives 2, and 0 or -3 gives 1. Null
        // minutes or a set flag give 4.
        val type: Int = if (!isDelayedStatus && minutes != null) {
            if (minutes > config.delayThresholdMinutes()) 3
            else if (minutes > 0) 2
            else 1
        } else {
            4
        }

        return type
    }

    /**
     * When the config does not show all leg types, every leg counts as a trip leg; otherwise only
     * LegType.TRIP does.
     */
    fun isTripLeg(leg: Leg): Boolean {
        return !config.showsAllLegTypes() ||
                leg.type == LegType.TRIP
    }

    companion object {
        /**
         * Null, 0 or -2 give null and 45 gives "+45m"; 60 and above go through
         * formatMinutesAsHoursMinutes with a "+" prefix.
         */
        fun formatDelay(minutes: Int?): String? {
            return if (minutes == null || minutes <= 0) null
            else if (minutes < 60) "+${minutes}m"
            else {
                FulfilmentFormatter.prefixWith("+", JourneyFormatter.formatMinutesAsHoursMinutes(minutes))
            }
        }

        /**
         * At both call sites the first parameter receives the combined delay status and
         * journeyStatus the run status from 1 to 3. For a cancellation it returns the booked
         * departure and for an unknown relevant side nothing; otherwise it returns the booked
         * arrival once departed and the booked departure before that.
         */
        fun pickFallbackTime(
            JourneyStatus: Int,
            DepartureDelay: Int,
            ArrivalDelay: Int,
            journeyStatus: Int,
            originalDepartureTime: TimeInstant?,
            originalArrivalTime: TimeInstant?
        ): TimeInstant? {
            return if (JourneyStatus.isCancelledStatus) {
                originalDepartureTime
            }
            else if (
                JourneyStatus.isUnknownStatus ||
                (DepartureDelay.isUnknownStatus && !journeyStatus.hasDeparted) ||
                (ArrivalDelay.isUnknownStatus && journeyStatus.hasDeparted)
            ) {
                null
            } else if (journeyStatus.hasDeparted) {
                originalArrivalTime
            } else {
                originalDepartureTime
            }
        }

        /**
         * Gives nothing when cancelled or when the side for the current phase is delayed, and the
         * booked time for that phase when the combined status is unknown. Otherwise it gives the
         * live time, falling back to booked. Example before departure with live time 10:02:
         * category 1 gives 10:02 and category 3 gives null.
         */
        fun chooseDisplayTime(
            JourneyStatus: Int,
            DepartureDelay: Int,
            ArrivalDelay: Int,
            journeyStatus: Int,
            originalDepartureTime: TimeInstant?,
            originalArrivalTime: TimeInstant?,
            updatedDepartureTime: TimeInstant?,
            updatedArrivalTime: TimeInstant?
        ): TimeInstant? {
            return if (JourneyStatus.isCancelledStatus) {
                null
            }
            else if (JourneyStatus.isUnknownStatus && !journeyStatus.hasDeparted ) {

                originalDepartureTime
            }
            else if (JourneyStatus.isUnknownStatus && journeyStatus.hasDeparted) {
                originalArrivalTime
            }
            else if ((DepartureDelay.isDelayedStatus && !journeyStatus.hasDeparted) ||
                (ArrivalDelay.isDelayedStatus && journeyStatus.hasDeparted)
            ) {
                null
            } else if (!journeyStatus.hasDeparted) {
                updatedDepartureTime ?: originalDepartureTime
            } else {
                updatedArrivalTime ?: originalArrivalTime
            }
        }

        fun findMatchingInfo(fieldLeg: Leg?, legLevelData: List<LegLevelLiveData?>): LegLevelLiveData? {
            // A leg with no obviVioId has no match. Otherwise the first entry with the same id
            // is returned.
            val firstObviVioId = fieldLeg?.obviVioId ?: return null
            // Only the first match is taken, so a duplicated id resolves to the entry that comes
            // earliest in leg order.
            return legLevelData.firstOrNull { l -> l?.obviVioId == firstObviVioId }
        }
    }
}
