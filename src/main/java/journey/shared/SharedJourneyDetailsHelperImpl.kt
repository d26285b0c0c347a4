/*
 * Builds SharedJourneyDetails from a search result item by decoding its pipe-separated journeyId,
 * and an optional inbound journeyId, into stations, checked times, a duration-and-changes label
 * and seats per leg. toDetails drives the flow. parseJourneyId splits the id, findStation resolves
 * station codes, and toIsoDateTime with parseDepartureAndArrival turns the compact date and time
 * fields into validated time values. parseSeats and checkSeatsMatchLegs decode the seat codes.
 * Every failure goes through throwParseError, which logs the details and then throws one of two
 * exceptions built from config at construction.
 */
package journey.shared

import app.booking.DateTimeUtils
import app.booking.Logger2
import app.booking.ui.TicketingException
import app.booking3.JourneyFormatter
import app.time.Clock
import app.config.ConfigManager
import app.fare.search.SyteRoItem
import app.search2.TicketType2
import app.stations.StationsSource
import app.time.DateFormatException
import app.time.TimeUtils
import app.util.findStationByNlc as findStationByAlternateCode
import app.util.findStationByCrs as findStationByCode
import app.util.format
import core.model.Seat
import core.model.Station
import java.util.regex.Pattern

class SharedJourneyDetailsHelperImpl(
    config: ConfigManager,
    private val stationRepository: StationsSource,
    private val clock: Clock,
) : JourneyDetailsMapper {

    private val logger = Logger2("SharedJourneyDetailsHelperImpl")

    /**
     * Exception thrown for malformed ids, unknown stations, bad seats and inconsistent times.
     */
    private val errorFactory = TicketingException(config.parseErrorCode)
    /**
     * Thrown only when a departure lies before the clock's current time, so callers can tell stale
     * journeys apart from malformed ones.
     */
    private val journeyDataMapper = JourneyException(config.localDataErrorCode)

    override fun toDetails(item: SyteRoItem): SharedJourneyDetails {

        // Positional destructuring relies on ParsedJourneyId's property order; reordering that
        // class silently swaps values here. A null journeyId fails before any parsing.
        val (header, originUpperCode, destinationUpperCode, departureDateTemp, departureTimeTemp, arrivalDateTemp, arrivalTimeTemp, legElements) = parseJourneyId(
            item.journeyId ?: throwParseError(
                mapOf("cause" to "No journeyID"),
                errorFactory
            )
        )

        val originStation = findStation(originUpperCode)
        val destinationStation = findStation(destinationUpperCode)
        // Produces ISO strings, which are needed both for validation below and for
        // formatDurationBetween.
        val departureDateTime = toIsoDateTime(departureDateTemp, departureTimeTemp)
        val arrivalDateTime = toIsoDateTime(arrivalDateTemp, arrivalTimeTemp)

        val (departureDateTimeValue, arrivalDateTimeValue) = parseDepartureAndArrival(
            departureDateTime,
            arrivalDateTime
        )

        val durationString = JourneyFormatter.formatDurationBetween(departureDateTime, arrivalDateTime)
        // A "GR" element anywhere in the leg list sets isLner for this direction.
        val isLner = legElements.contains("GR")
        val tripLegs = legElements.count { it == "TRIP" || it == "TRANSFER" }
        // Only TRIP and TRANSFER elements count as legs; legs [TRIP, TRANSFER, TRIP] give 3, so
        // formatChanges(2), while 0 or 1 legs give "direct".
        val changes = if (tripLegs > 1) JourneyFormatter.formatChanges(tripLegs - 1) else "direct"
        val durationAndChanges = "$durationString, $changes"

        // Seats are parsed and validated only when the item carries seat codes; otherwise
        // seatsByLeg stays null.
        val outboundSeatsByLeg = item.outboundSeatCodes?.let { parseSeats(it) }

        val inboundSeatsByLeg = item.inboundSeatCodes?.let { parseSeats(it) }

        outboundSeatsByLeg?.let { checkSeatsMatchLegs(tripLegs, it) }
        // The inbound seat list is checked against the inbound TRIP/TRANSFER count once the
        // inbound journeyId has been parsed.

        val (departureDateTimeInValue, arrivalDateTimeInValue, inLegElements) = item.inboundJourneyId?.let { inboundId ->
            val (_, _, _, departureDateTempIn, departureTimeTempIn, arrivalDateTempIn, arrivalTimeTempIn, inboundLegElements) = parseJourneyId(
                inboundId
            )

            val departureDateTimeIn = toIsoDateTime(departureDateTempIn, departureTimeTempIn)
            val arrivalDateTimeIn = toIsoDateTime(arrivalDateTempIn, arrivalTimeTempIn)
            val (departureDateTimeValueIn, arrivalDateTimeValueIn) = parseDepartureAndArrival(
                departureDateTimeIn,
                arrivalDateTimeIn
            )
            InboundJourneyDetails(departureDateTimeValueIn, arrivalDateTimeValueIn, inboundLegElements)
        } ?: InboundJourneyDetails(null, null, null)

        // An inbound journey is built only when all three values exist, which happens only if
        // inboundJourneyId was present and parsed.
        val inboundJourney = if (departureDateTimeInValue != null && arrivalDateTimeInValue != null && inLegElements != null) {
            // The validated values are formatted back to ISO strings because formatDurationBetween
            // takes strings.
            val inboundDurationString = JourneyFormatter.formatDurationBetween(
                departureDateTimeInValue.format(DateTimeUtils.ISO_FORMAT),
                arrivalDateTimeInValue.format(DateTimeUtils.ISO_FORMAT)
            )

            val inboundTripLegs = inLegElements.count { it == "TRIP" || it == "TRANSFER" }
            inboundSeatsByLeg?.let { checkSeatsMatchLegs(inboundTripLegs, it) }
            val inboundChanges = if (inboundTripLegs > 1) JourneyFormatter.formatChanges(inboundTripLegs - 1) else "direct"
            val inboundDurationAndChanges = "$inboundDurationString, $inboundChanges"

            val inboundIsLner = inLegElements.contains("GR")

            // Inbound stations are the outbound ones swapped; the origin and destination codes
            // inside the inbound id are ignored.
            SharedJourney(
                originStation = destinationStation,
                destinationStation = originStation,
                departureDateTime = departureDateTimeInValue,
                arrivalDateTime = arrivalDateTimeInValue,
                durationAndChanges = inboundDurationAndChanges,
                isLner = inboundIsLner,
                seatsByLeg = inboundSeatsByLeg
            )
        } else {
            null
        }

        // openReturn is true only for TicketType2.OPEN_RETURN, whether or not an inbound journey
        // was built.
        return SharedJourneyDetails(
            header = header,
            outboundSharedJourney = SharedJourney(
                originStation = originStation,
                destinationStation = destinationStation,
                departureDateTime = departureDateTimeValue,
                arrivalDateTime = arrivalDateTimeValue,
                durationAndChanges = durationAndChanges,
                isLner = isLner,
                seatsByLeg = outboundSeatsByLeg
            ),
            inboundSharedJourney = inboundJourney,
            openReturn = item.ticketType == TicketType2.OPEN_RETURN
        )
    }

    private fun checkSeatsMatchLegs(
        noOfLegs: Int,
        seats: List<List<Seat>>,
    ) {
        // One seat group is required per TRIP/TRANSFER leg, even when a group is empty.
        if (noOfLegs != seats.size)
            throwParseError(
                mapOf(
                    "cause" to "Number of seats != noOfLegs",
                    "seats" to seats.joinToString {
                        it.joinToString(prefix = "(", postfix = ")")
                    },
                    "noOfLegs" to noOfLegs.toString()
                ),
                errorFactory
            )
    }

    private fun parseJourneyId(
        journeyId: String,
    ): ParsedJourneyId {
        val split = journeyId.split("|")

        // Fewer than seven fields cannot supply the header, two station codes and two date-time
        // pairs.
        if (split.size < 7)
            throwParseError(
                mapOf("Cause" to "not enough elements in journeyId"),
                errorFactory
            )

        // Layout is header|origin|destination|YYMMDD|HHMM|YYMMDD|HHMM followed by any leg
        // elements; with exactly seven fields legElements is empty.
        return ParsedJourneyId(
            header = split[0],
            originCode = split[1],
            destinationCode = split[2],
            departureDateTemp = split[3],
            departureTimeTemp = split[4],
            arrivalDateTemp = split[5],
            arrivalTimeTemp = split[6],
            legElements = if (split.size > 7) split.subList(7, split.size) else listOf()
        )
    }

    private fun findStation(code: String): Station {
        val stations = stationRepository.getStations()
        // The primary code lookup is tried first, then the alternate code; a null station list or
        // no match ends in a parse error.
        return stations?.findStationByCode(code)
            ?: stations?.findStationByAlternateCode(code)
            ?: throwParseError(
                mapOf(
                    "Station Code" to code,
                    "Cause" to "Could not retrieve station from station code"
                ),
                errorFactory
            )
    }

    /**
     * Legs are separated by "|" and seats by ","; empty codes are dropped, so "A12,,B4|" gives two
     * legs, the second one empty.
     */
    private fun parseSeats(seatsSerialized: String): List<List<Seat>> =
        seatsSerialized.split("|").map { leg ->
            leg.split(",").filter { it.isNotEmpty() }.map { seatCode ->
                val matcher = Pattern.compile("[A-Z][0-9]{1,2}").matcher(seatCode)

                // A code must be one capital letter followed by one or two digits, so "A123" or
                // "a1" fails.
                if (matcher.matches()) {
                    // "A12" splits into "A" and "12".
                    Seat(
                        seatCode.substring(0, 1),
                        seatCode.substring(1)
                    )
                } else {
                    throwParseError(
                        mapOf(
                            "cause" to "Seat couldn't be parsed",
                            "seat" to seatCode
                        ),
                        errorFactory
                    )
                }
            }
        }

    private fun toIsoDateTime(datePart: String, timePart: String): String {

        // Only the lengths are checked here; non-numeric content is left for
        // parseDepartureAndArrival to reject.
        if (datePart.length != 6)
            throwParseError(
                mapOf("Date" to datePart, "Cause" to "Date is not in correct format (YYMMDD)"),
                errorFactory
            )

        if (timePart.length != 4)
            throwParseError(
                mapOf("Time" to timePart, "Cause" to "Time is not in correct format (HHMM)"),
                errorFactory
            )

        // The "20" prefix limits two-digit years to 2000 to 2099.
        val year = "20" + datePart.slice(0..1)
        val month = datePart.slice(IntRange(2, 3))
        val day = datePart.slice(IntRange(4, 5))

        val hour = timePart.slice(IntRange(0, 1))
        val minute = timePart.slice(IntRange(2, 3))

        // Seconds and milliseconds are fixed at zero and the offset at +00:00, so time "0905"
        // becomes "T09:05:00.000+00:00".
        return "$year-$month-$day" + "T$hour:$minute" + ":00.000+00:00"
    }

    /**
     * Returns Nothing, so calls can sit on the right of ?: or as an if branch. A generic exception
     * is logged with the details, then the supplied exception is thrown.
     */
    private fun throwParseError(additionalInfo: Map<String, String>, e: Exception): Nothing {
        logger.logException(TicketingException("JourneyId could not be parsed"), 0, additionalInfo)

        throw e
    }

    /**
     * Validates the date/time, returning the parsed departure and arrival values
     */
    private fun parseDepartureAndArrival(
        departureDateTime: String,
        arrivalDateTime: String,
    ): Pair<TimeUtils, TimeUtils> = try {

        // Validate dates and times
        val departureDateTimeValue = JourneyFormatter.parseDateTimeMillis(departureDateTime)
        val arrivalDateTimeValue = JourneyFormatter.parseDateTimeMillis(arrivalDateTime)

        // Departure must not lie in the past
        if (departureDateTimeValue < clock.now())
            // Uses journeyDataMapper instead of errorFactory, so a past departure is reported
            // differently from malformed data.
            throwParseError(
                mapOf("Departure DateTime" to departureDateTime),
                journeyDataMapper
            )

        // Equal arrival and departure are accepted.
        if (arrivalDateTimeValue < departureDateTimeValue)
            throwParseError(
                mapOf(
                    "Departure DateTime" to departureDateTime,
                    "Arrival DateTime" to arrivalDateTime,
                    "Cause" to "Arrival is earlier than departure"
                ),
                errorFactory
            )

        TimeUtils(departureDateTimeValue) to TimeUtils(arrivalDateTimeValue)
    } catch (exception: DateFormatException) {
        // Date parse failures are turned into the parse exception, keeping their message when
        // there is one.
        throwParseError(
            mapOf(
                "Departure DateTime" to departureDateTime,
                "Arrival DateTime" to arrivalDateTime,
                "Cause" to (exception.message ?: "Unable to format dates and time correctly")
            ),
            errorFactory
        )
    }

    /**
     * Property order must stay as is, because toDetails destructures instances by position.
     */
    private data class ParsedJourneyId(
        val header: String,
        val originCode: String,
        val destinationCode: String,
        val departureDateTemp: String,
        val departureTimeTemp: String,
        val arrivalDateTemp: String,
        val arrivalTimeTemp: String,
        val legElements: List<String>,
    )

    /**
     * All three are null when there is no inbound journeyId.
     */
    private data class InboundJourneyDetails(
        val departureDateTime: TimeUtils?,
        val arrivalDateTime: TimeUtils?,
        val inLegElements: List<String>?,
    )
}
