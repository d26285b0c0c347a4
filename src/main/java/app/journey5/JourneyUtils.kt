/*
 * Works out journey display facts from legs, live data and a current time passed in as a Double.
 * Times arrive as ISO strings and are parsed into TimeUtils so they can be compared with, or
 * subtracted from, TimeUtils(now). Updated live times win over scheduled ones. A live status other
 * than 0 usually decides a check, and scheduled times are used otherwise.
 */
package app.journey5

import app.util.isFinished
import app.util.isNotStarted
import app.util.isRunning
import app.obvivio.LegLevelLiveData
import core.model.Station
import core.model.shared.Leg
import core.model.shared.LegType
import journey2.LegWithLiveInformation
import app.time.DateFormatter
import app.time.TimeUtils
import time.TimeConstants

object JourneyUtils {
    private fun String.asTimeInstant(): TimeUtils = DateFormatter.ISO.parse(this)

    /**
     * Returns null when reservedSeats is null. It also returns null when any seat left after
     * dropping counted places lacks a coachId or seatNumber, since those returns exit the whole
     * function. Coaches keep first-seen order and duplicate seat numbers stay; an empty list gives
     * an empty map.
     */
    fun reservedSeatsByCoach(leg: Leg): LinkedHashMap<String, ArrayList<String?>>? {
        return leg.reservedSeats
            ?.filterNot { it.isCountedPlace == true }
            ?.let {
                val output: LinkedHashMap<String, ArrayList<String?>> = linkedMapOf()
                for (seat in it) {
                    output.getOrPut(
                        seat.coachId ?: return null
                    ) { arrayListOf() }
                        .add(seat.seatNumber ?: return null)
                }
                output
            }
    }

    fun findCurrentLegIndex(
        legs: ArrayList<LegWithLiveInformation>,
        now: Double,
        latestRunningLegLiveByState: ArrayList<LegLevelLiveData>?
    ): Int {
        // The first leg that passes its case wins, and the index is -1 if none does.
        val currentIndex =
            legs.withIndex().indexOfFirst { (index, legAndLiveData) ->
                fun legExists(offset: Int) = legs.getOrNull(index + offset) != null
                val (leg, js) = legAndLiveData
                val isTransfer = leg.type == LegType.TRANSFER
                when {
                    isTransfer -> {
                        // A previous leg with a live status other than 0 counts as arrived once
                        // that status is finished. Without such a status, it counts as arrived
                        // once its scheduled arrival is before now. With neither, it has not
                        // arrived.
                        fun hasArrived(offset: Int): Boolean {
                            val previousLeg = legs.getOrNull(index + offset)
                            val previousLiveData = previousLeg?.liveData
                            return previousLiveData?.obviVioArrivalStatus?.takeIf { it != 0 }
                                ?.let { it.isFinished() }
                                ?: previousLeg?.leg?.run {
                                    arrivalDateTime?.let {
                                        it.asTimeInstant() < TimeUtils(now)
                                    }
                                } ?: false
                        }
                        // True while the next leg's live status is not started, or, without a live
                        // status, while its scheduled departure is after now.
                        fun hasDeparted(offset: Int): Boolean {
                            val nextLeg = legs.getOrNull(index + offset)
                            val nextLiveData = nextLeg?.liveData
                            return nextLiveData?.obviVioArrivalStatus?.takeIf { it != 0 }
                                ?.let { it.isNotStarted() }
                                ?: nextLeg?.leg?.run {
                                    departureDateTime?.let { it.asTimeInstant() > TimeUtils(now) }
                                } ?: false
                        }
                        // A transfer needs a leg before or after it; an existing previous leg
                        // must have arrived and an existing next leg must not have departed yet.
                        (legExists(-1) || legExists(1))
                                && (!legExists(-1) || hasArrived(-1))
                                && (!legExists(1) || hasDeparted(1))
                    }

                    // A leg is current if it is running and the leg before it has no live data. If
                    // the leg before it has live data, that leg must be finished and this one must
                    // not be.
                    js != null -> {
                        val previousLegLiveData = legs.getOrNull(index - 1)?.liveData
                        val status = js.obviVioArrivalStatus
                        when (previousLegLiveData) {
                            null -> status.isRunning()
                            else -> previousLegLiveData.obviVioArrivalStatus.isFinished()
                                    && !status.isFinished()
                        }
                    }

                    else -> {
                        // The start bound is the previous leg's scheduled arrival, or this leg's
                        // departure when that is missing. Both bounds are exclusive, and a missing
                        // time means the leg is not current.
                        val startTimescheduledStartTime =
                            legs.getOrNull(index - 1)?.leg?.arrivalDateTime ?: leg.departureDateTime
                        (startTimescheduledStartTime
                            ?.let { startTimescheduledStartTime.asTimeInstant() < TimeUtils(now) } == true)
                                && (leg.arrivalDateTime?.let { it.asTimeInstant() > TimeUtils(now) }
                            ?: false)
                    }
                }
            }
        // Matched by obviVioId. It is null when no entry matches, and the scheduled arrival is
        // then used.
        val obviVioSelectedAsCurrent =
            latestRunningLegLiveByState?.find { js ->
                js.obviVioId == legs.getOrNull(currentIndex)?.leg?.obviVioId
            }
        // When no leg matches, the result is 0. A match on the last leg is returned unchanged.
        return currentIndex.takeIf { it >= 0 }?.let {
            val currentLeg = legs.getOrNull(it)
            val nextLeg = legs.getOrNull(it + 1)
            if (currentLeg != null && nextLeg != null) {
                // Time from now until the next leg's departure (for a transfer)
                // or until the current leg's updated arrival
                val legArrivalTimeToBeUsed =
                    if (currentLeg.leg.type == LegType.TRANSFER) {
                        nextLeg.leg.departureDateTime
                    } else {
                        obviVioSelectedAsCurrent?.updatedArrivalDateTime
                            ?: currentLeg.leg.arrivalDateTime
                    }
                // A missing time gives 0, which never advances the index. Example: an arrival 90
                // seconds ahead turns index 2 into 3, while exactly two minutes or a past time
                // keeps 2.
                val difference = if (legArrivalTimeToBeUsed != null) {
                    legArrivalTimeToBeUsed.asTimeInstant() - TimeUtils(now)
                } else {
                    0.0
                }
                // add 1 to index if that time is close enough
                if (difference < TimeConstants.minutes(2) && difference > TimeConstants.minutes(0)) it + 1 else it

            } else {
                // no next or current leg exists
                it
            }
        } ?: 0
    }

    /**
     * Takes the first station whose name matches exactly and joins latitude and longitude with
     * %2C, a URL-encoded comma, so 51.5 and -0.1 give 51.5%2C-0.1. A null name, no match or a
     * missing coordinate gives null.
     */
    fun stationCoordinates(name: String?, allStations: List<Station>): String? =
        name?.let { stationName ->
            allStations.find { s ->
                s.name == stationName
            }?.run {
                if (latitude != null && longitude != null) {
                    "${latitude}%2C${longitude}"
                } else {
                    null
                }
            }
        }

    /**
     * Null when neither time exists or when minutesUntilText rejects the gap.
     */
    fun arrivalTimeText(leg: Leg, liveData: LegLevelLiveData?, now: Double): String? =
        (liveData?.updatedArrivalDateTime ?: leg.arrivalDateTime)?.let {
            minutesUntilText(it.asTimeInstant(), TimeUtils(now))
        }

    fun departureTimeText(leg: Leg, liveData: LegLevelLiveData?, now: Double): String? =
        (liveData?.updatedDepartureDateTime ?: leg.departureDateTime)?.let {
            minutesUntilText(it.asTimeInstant(), TimeUtils(now))
        }

    /**
     * Truncates the gap divided by 60,000 toward zero, then adds one. A gap of 150,000 gives 3 and
     * "3min". A gap of -90,000 gives 0 and "Now". A gap of 3,600,000 gives 61, and -420,000 gives
     * -6, so both return null.
     */
    fun minutesUntilText(future: TimeUtils, now: TimeUtils): String? {
        val minutes: Int = (((future - now) / 60_000).toInt()) + 1
        return when {
            minutes > 60 || minutes < -5 -> null
            minutes < 2 -> "Now"
            else -> "${minutes}min"
        }
    }

    /**
     * A live status ordinal other than 0 decides, giving true unless the ordinal is 1. Otherwise
     * the result is whether the scheduled departure is earlier than now, or false when there is no
     * departure.
     */
    fun isDepartureInFuture(
        leg: Leg,
        liveData: LegLevelLiveData?,
        now: Double
    ): Boolean = liveData?.obviVioArrivalStatus?.ordinal
        ?.takeIf { it != 0 }
        ?.let { it == 1 }
        ?.let { !it }
        ?: leg.departureDateTime?.let { it.asTimeInstant() < TimeUtils(now) } ?: false

    /**
     * Also needs the updated, else scheduled, arrival to be more than TimeConstants.hours(1) past
     * now. No arrival time gives false.
     */
    fun isArrivingLater(leg: Leg, liveData: LegLevelLiveData?, now: Double): Boolean =
        isDepartureInFuture(leg, liveData, now)
                && (liveData?.updatedArrivalDateTime ?: leg.arrivalDateTime)
            ?.let {
                it.asTimeInstant() - TimeUtils(now) > TimeConstants.hours(1)
            } ?: false

    /**
     * True only strictly between zero and five minutes ahead, so a departure exactly now or
     * already passed gives false.
     */
    fun isDepartingSoon(
        leg: Leg,
        liveData: LegLevelLiveData?,
        now: Double
    ): Boolean =
        (liveData?.updatedDepartureDateTime ?: leg.departureDateTime)
            ?.let { updatedDepartureDateTime ->
                val difference = updatedDepartureDateTime.asTimeInstant() - TimeUtils(now)
                difference < TimeConstants.minutes(5) && difference > TimeConstants.minutes(0)
            } ?: false
}
