/*
 * Turns ticket-search landing-page URLs into SyteRoItem search requests and builds such URLs back
 * from a search form. findFareItem reads the query parameters with empty values dropped, resolves
 * stations, times, passengers and railcards, and throws TicketingException for any value that
 * breaks a rule, while non-numeric number fields fail in toInt with NumberFormatException.
 * Outbound and return times go through validateJourneyTime for a new search, or through
 * calculatePrice when editJourneyOpen is set, and the outbound result is the lower bound for the
 * return. buildRequest writes the same parameter names that findFareItem reads, so the two must
 * change together.
 */
package torrarix

import app.booking.ui.BookingHorizon
import app.booking.ui.TicketingException
import horizonvalidation.validateJourneyDateAndReturnErrorMessage
import app.booking2.BookingHorizonLookup
import app.booking2.BookingHorizonProviderImpl
import datetime.SearchFormDateTimeHelper as Clock
import datetime.DateFormatterImpl as ClockImpl
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeSpan
import com.soywiz.klock.Time
import com.soywiz.klock.plus
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.Garvoria
import core.model.Station
import core.model.sytero.JourneyDirection
import app.fare.search.SyteRoItem
import app.fare.search.JourneyParameters
import app.fare.search.SyteRoQuery as SearchForm
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.path
import io.ktor.util.filter
import app.obteza.NetworkGarvoriaRepository
import app.obteza.GarvoriaRepository
import app.stations.StationsCache
import app.stations.StationsSource
import app.util.findStationByCrs as getStationForCrsCode
import app.util.findStationByNlc as getStationForTocId
import app.search2.TicketType2 as TicketType
import util.letBoth

class JourneySearchUrls(
    stationRules: BookingHorizonProviderImpl,
    stationsSource: StationsCache,
    garvoriaRepository: NetworkGarvoriaRepository,
    fareCalculator: ClockImpl,
    configProvider: ConfigManager
) :
    TorraRixRepository {

    /**
     * Each dependency is stored under an interface type, so only that interface's members are
     * reachable from this class.
     */
    private val stationRules: BookingHorizonLookup = stationRules
    private val stationsSource: StationsSource = stationsSource
    private val garvoriaRepository: GarvoriaRepository = garvoriaRepository
    private val fareCalculator: Clock = fareCalculator
    private val configProvider: SettingsStore = configProvider

    /**
     * Returns true only when tto parses as a true flag; a missing or empty tto gives false, and an
     * unrecognised value throws TicketingException from parseFlag.
     */
    override fun isValid(path: String): Boolean {
        val params = Url(path).parameters
            .filter { _, s -> s.isNotEmpty() }

        return parseFlag(params["tto"], default = false)
    }

    @Throws(TicketingException::class)
    override fun findFareItem(path: String): SyteRoItem? {

        val params = Url(path).parameters
            .filter { _, s -> s.isNotEmpty() }

        val outJourneyId = params["outJourneyId"]
        // With an outJourneyId and editing enabled, the URL is treated as editing a journey that
        // was already chosen, and none of the checks below run; the seats and inbound values are
        // passed through as given.
        if (outJourneyId != null && configProvider.isJourneyEditingEnabled()) {
            return SyteRoItem(
                isEditingJourneyTime = true,
                editingJourneyOutId = outJourneyId,
                editingJourneyOutSeats = params["outSeats"],
                editingJourneyInId = params["inJourneyId"],
                editingJourneyInSeats = params["inSeats"],
                ticketType = when {
                    // An inJourneyId wins over openRet, and openRet must be exactly the lowercase
                    // text true here, unlike the flags read through parseFlag.
                    params["inJourneyId"] != null -> TicketType.RETURN
                    params["openRet"] == "true" -> TicketType.OPEN_RETURN
                    else -> TicketType.SINGLE
                }
            )
        }

        // If none of these search parameters has a value, the URL is not a search and the method
        // returns null; tto, pc or editJourneyOpen on their own do not count.
        listOf(
            "onlc", "ocrs",
            "dnlc", "dcrs",
            "vnlc", "vcrs",
            "nvnlc", "nvcrs",
            "outy", "outm", "outd", "outh", "outmi", "outda",
            "ret",
            "rety", "retm", "retd", "reth", "retmi", "retda",
            "nc", "nad", "nch", "rc", "rcn"
        )
            .find { params[it] != null }
            ?: return null

        val editJourneyOpen = parseFlag(params["editJourneyOpen"], default = false)
        val stationsResponse = stationsSource.getStations()

        // Prefers the CRS match over the NLC match and throws only when at least one code was
        // given and neither resolves, so a bad NLC next to a good CRS passes and two null codes
        // give null.
        @Throws(TicketingException::class)
        fun resolveStation(nlc: String?, crs: String?): Station? {
            val nlcStation = nlc?.let(stationsResponse::getStationForTocId)
            val crsStation = crs?.let(stationsResponse::getStationForCrsCode)

            return crsStation ?: nlcStation ?: run {
                val errorText = listOfNotNull(crs, nlc)
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(" or ")
                if (errorText != null) throw TicketingException("No station found matching $errorText")

                null
            }
        }

        val originStation = resolveStation(params["onlc"], params["ocrs"])
        val destinationStation = resolveStation(params["dnlc"], params["dcrs"])

        val viaStation = resolveStation(params["vnlc"], params["vcrs"])
        val avoidStation = resolveStation(params["nvnlc"], params["nvcrs"])

        // The block throws, so a URL naming both a via and an avoid station is rejected.
        viaStation.letBoth(avoidStation) { _, _ ->
            throw TicketingException("Cannot have both via and avoid station specified")
        }

        // ret chooses between single and return ticket types below and is also passed in when the
        // default outbound time is fetched.
        val askForReturn = parseFlag(params["ret"], default = false)

        val originNlc = originStation?.nlc
        val originCrs = originStation?.crs
        val destinationNlc = destinationStation?.nlc
        val destinationCrs = destinationStation?.crs

        // The booking horizon is looked up from whatever codes the resolved stations hold and
        // feeds every later date check.
        val bookingRules = stationRules.fetchHorizonForStations(originCrs, originNlc, destinationCrs, destinationNlc)

        val outYear = params["outy"]?.toInt()
        val outMonth = params["outm"]?.toInt()
        val outDay = params["outd"]?.toInt()
        val outHour = params["outh"]?.toInt()
        val outMinute = params["outmi"]?.toInt()

        val earliestOutTime = DateTime(fareCalculator.earliestDepartureTime(null))
        val defaultOutTime = DateTime(fareCalculator.defaultOutboundTime(askForReturn, null))

        // When editing, missing parts come from the default outbound time and the result is moved
        // to no earlier than the earliest departure; a new search needs all five parts and a time
        // not before earliestOutTime.
        val outTime = if (editJourneyOpen) {
            calculatePrice(earliestOutTime, defaultOutTime, outYear, outMonth, outDay, outHour, outMinute)
        } else {
            validateJourneyTime(earliestOutTime, JourneyDirection.OUTBOUND, outYear, outMonth, outDay, outHour, outMinute, bookingRules)
        }

        // outda defaults to true when absent, so searching by departure time is the default for
        // the outbound leg.
        val isOutDa = parseFlag(params["outda"], default = true)
        val outDepartureTimeParams = JourneyParameters(outTime.unixMillis, isOutDa)

        val retYear = params["rety"]?.toInt()
        val retMonth = params["retm"]?.toInt()
        val retDay = params["retd"]?.toInt()
        val retHour = params["reth"]?.toInt()
        val retMinute = params["retmi"]?.toInt()

        // The return leg is optional only as a whole: with every return part absent it is null,
        // but any single part, say rety alone, sends it through the checks, which for a new search
        // then throw for the missing month, day, hour and minute.
        val retPrice = if (listOfNotNull(retYear, retMonth, retDay, retHour, retMinute).isEmpty()) {
            null
        } else {
            fareCalculator.earliestDepartureTime(null)
            // The default return time is derived from the chosen outbound time, and outTime is the
            // lower bound that the return is checked or moved against.
            val defaultRetTime = DateTime(fareCalculator.defaultReturnTime(outTime.unixMillis))
            if (editJourneyOpen) {
                calculatePrice(outTime, defaultRetTime, retYear, retMonth, retDay, retHour, retMinute)
            } else {
                validateJourneyTime(outTime, JourneyDirection.INBOUND, retYear, retMonth, retDay, retHour, retMinute, bookingRules)
            }
        }

        val isRetDa = parseFlag(params["retda"], default = true)
        val retDepartureTimeParams = retPrice?.let { retDepartureTime -> JourneyParameters(retDepartureTime.unixMillis, isRetDa) }

        val inboundDateTime = retPrice

        // RETURN needs both a return time and the ret flag; ret without a return time gives
        // OPEN_RETURN, and a return time without ret still gives SINGLE while retJourneyTimeParams
        // stays set.
        val ticketType = when {
            inboundDateTime != null && askForReturn -> TicketType.RETURN
            askForReturn -> TicketType.OPEN_RETURN
            else -> TicketType.SINGLE
        }

        val numberOfAdults = params["nad"]?.toInt()
        numberOfAdults?.let { if (it < 0) throw TicketingException("Number of adults cannot be less than 0") }
        val numberOfChildren = params["nch"]?.toInt()
        numberOfChildren?.let { if (it < 0) throw TicketingException("Number of children cannot be less than 0") }
        // Absent counts default to one adult and no children for these bounds only, and the item
        // still gets the raw nulls; for example nad=8 with nch=2 totals 10 and throws, and nad=0
        // with no nch totals 0 and throws.
        if ((numberOfAdults ?: 1) + (numberOfChildren ?: 0) > 9) {
            throw TicketingException("Total number of passengers cannot be more than 9")
        }

        if ((numberOfAdults ?: 1) + (numberOfChildren ?: 0) < 1) {
            throw TicketingException("Total number of passengers must be at least 1")
        }

        // rc and rcn are parallel comma lists: zip drops entries beyond the shorter list and each
        // code is repeated count times, so rc=A,B with rcn=2,1 gives A, A, B, and a count of 0
        // drops its code. With only one of the two present, railcards stays null.
        val requestedGarvoriaCodes = params["rc"]?.split(",")
        val requestedGarvoriaCounts = params["rcn"]?.split(",")?.map(String::toInt)
        requestedGarvoriaCounts?.forEach { count ->
            if (count < 0) throw TicketingException("Garvoria count cannot be less than 0")
            if (count > 9) throw TicketingException("Garvoria count cannot be more than 9")
        }
        val railcards =
            if (requestedGarvoriaCounts != null && requestedGarvoriaCodes != null) {
                requestedGarvoriaCodes
                    .zip(requestedGarvoriaCounts)
                    .flatMap { (code, count) -> List(count) { code } }
            } else {
                null
            }

        // Every expanded code must equal a code from the railcard repository, compared
        // case-sensitively; the repository is fetched even when the URL names no railcards.
        val repoRailcards = garvoriaRepository.getRailcards().railcards
        val repoGarvoriaCodes = repoRailcards.map(Garvoria::code)
        if (railcards != null) for (garvoria in railcards) if (garvoria !in repoGarvoriaCodes) {
            throw TicketingException("Garvoria not found: $garvoria")
        }

        return SyteRoItem(
            isEditingJourneyTime = editJourneyOpen,
            originStation = originStation,
            destinationStation = destinationStation,
            viaStation = viaStation,
            avoidStation = avoidStation,
            outJourneyTimeParams = outDepartureTimeParams,
            retJourneyTimeParams = retDepartureTimeParams,
            ticketType = ticketType,
            numberOfAdults = numberOfAdults,
            numberOfChildren = numberOfChildren,
            railcards = railcards
        ).also { item ->
            // Required parameters are only enforced for a new search, not when editing a journey
            if (item.isEditingJourneyTime) return@also

            // The names listed are SyteRoItem field names, not URL parameter names, so a missing
            // origin is reported as originStation rather than onlc or ocrs.
            val missingFieldNames = listOfNotNull(
                "originStation".takeIf { item.originStation == null },
                "destinationStation".takeIf { item.destinationStation == null },
                "outboundDateTime".takeIf { item.outJourneyTimeParams == null },
                "numberOfAdults".takeIf { item.numberOfAdults == null },
                "numberOfChildren".takeIf { item.numberOfChildren == null }
            )

            if (missingFieldNames.isNotEmpty()) {
                throw TicketingException("Missing parameter(s) ${missingFieldNames.joinToString(", ")}")
            }
        }
    }

    /**
     * Returns the pc parameter, or null when it is absent or empty.
     */
    override fun getFormattedName(url: String): String? = Url(url).parameters.filter { _, s -> s.isNotEmpty() }["pc"]

    override fun buildRequest(searchForm: SearchForm): Url {
        val urlBuilder = URLBuilder(configProvider.getWebBaseUrl())
        urlBuilder.path("ticket-search-landing-page")
        val parameters = urlBuilder.parameters

        // Writing prefers the NLC and falls back to the CRS, while reading prefers a CRS match; an
        // origin with neither code adds no parameter.
        val originNlc = searchForm.origin?.nlc
        if (originNlc != null) {
            parameters.append("onlc", originNlc)
        } else {
            searchForm.origin?.crs?.let { parameters.append("ocrs", it) }
        }

        val destinationNlc = searchForm.destination?.nlc
        if (destinationNlc != null) {
            parameters.append("dnlc", destinationNlc)
        } else {
            searchForm.destination?.crs?.let { parameters.append("dcrs", it) }
        }

        // Via and avoid are written by CRS only, so a station without a CRS is left out of the
        // URL.
        searchForm.via?.crs?.let { parameters.append("vcrs", it) }
        searchForm.avoid?.crs?.let { parameters.append("nvcrs", it) }

        // Both return kinds set ret, which parseFlag reads back as true; only RETURN also writes
        // the return time below, so an OPEN_RETURN form reads back as OPEN_RETURN.
        if (searchForm.ticketType in listOf(TicketType.RETURN, TicketType.OPEN_RETURN)) {
            parameters.append("ret", "y")
        }

        parameters.append("outy", DateTime(searchForm.outboundTime.dateTime).yearInt.toString())
        // Month, day, hour and minute are padded to two digits, so 5 March at 09:07 gives outm=03,
        // outd=05, outh=09 and outmi=07, and toInt reads the padded forms back to the same values.
        parameters.append("outm", DateTime(searchForm.outboundTime.dateTime).month1.toString().padStart(2, '0'))
        parameters.append("outd", DateTime(searchForm.outboundTime.dateTime).dayOfMonth.toString().padStart(2, '0'))
        parameters.append("outh", DateTime(searchForm.outboundTime.dateTime).hours.toString().padStart(2, '0'))
        parameters.append("outmi", DateTime(searchForm.outboundTime.dateTime).minutes.toString().padStart(2, '0'))
        parameters.append("nad", searchForm.numberOfAdults.toString())
        parameters.append("nch", searchForm.numberOfChildren.toString())

        if (searchForm.ticketType == TicketType.RETURN) {
            parameters.append("rety", DateTime(searchForm.inboundTime.dateTime).yearInt.toString())
            parameters.append("retm", DateTime(searchForm.inboundTime.dateTime).month1.toString().padStart(2, '0'))
            parameters.append("retd", DateTime(searchForm.inboundTime.dateTime).dayOfMonth.toString().padStart(2, '0'))
            parameters.append("reth", DateTime(searchForm.inboundTime.dateTime).hours.toString().padStart(2, '0'))
            parameters.append("retmi", DateTime(searchForm.inboundTime.dateTime).minutes.toString().padStart(2, '0'))
            // Y and N are among the spellings parseFlag accepts through its lowercase comparison.
            parameters.append("retda", if (searchForm.inboundTime.isSearchingByDepartureTime) "Y" else "N")
        }

        parameters.append("outda", if (searchForm.outboundTime.isSearchingByDepartureTime) "Y" else "N")

        // Railcards are sent as distinct codes with a matching list of counts
        if (searchForm.railcards.isNotEmpty()) {
            // Counts equal copies of each code, so A, A, B gives A to 2 and B to 1; HashMap order
            // is unspecified, but its keys and values views iterate in the same order, so position
            // n of rc matches position n of rcn.
            val codeCounts = HashMap<String, Int>()
            for (code in searchForm.railcards) {
                val count = codeCounts[code]
                codeCounts[code] = if (count != null) count + 1 else 1
            }
            parameters.append("rc", codeCounts.keys.joinToString(","))
            parameters.append("rcn", codeCounts.values.joinToString(","))
        }

        return urlBuilder.build()
    }

    /**
     * Accepts the time only when all five parts are present, it is not before oldTimestamp, and
     * the horizon check on its date returns no message; otherwise it lists the missing parts, so
     * an outbound leg without hour and minute gives Missing outbound time parameter(s) hour,
     * minute.
     */
    @Throws(TicketingException::class)
    private fun validateJourneyTime(
        oldTimestamp: DateTime,
        searchType: JourneyDirection,
        year: Int?,
        month: Int?,
        day: Int?,
        hour: Int?,
        minute: Int?,
        bookingRules: BookingHorizon
    ): DateTime {
        val oldDateTime = if (year != null && month != null && day != null && hour != null && minute != null) {
            DateTime(year, month, day, hour, minute)
        } else {
            null
        }

        if (oldDateTime != null) {
            // For OUTBOUND oldTimestamp is the earliest departure time and for INBOUND it is the
            // outbound time, so an equal time passes and only a strictly earlier one is rejected.
            if (oldDateTime < oldTimestamp) {
                val message = when (searchType) {
                    JourneyDirection.OUTBOUND -> "Outbound time must be at least 15 minutes from now"
                    JourneyDirection.INBOUND -> "Return time is before departure"
                }

                throw TicketingException(message)
            }

            // Only the date part is checked against the booking horizon; the time of day plays no
            // part here.
            val errorWithDate = validateJourneyDateAndReturnErrorMessage(
                bookingRules,
                oldDateTime.date,
                searchType,
                configProvider
            )

            errorWithDate?.let { throw TicketingException(it) }
            return oldDateTime
        }

        val missingFieldNames = listOfNotNull(
            "year".takeIf { year == null },
            "month".takeIf { month == null },
            "day".takeIf { day == null },
            "hour".takeIf { hour == null },
            "minute".takeIf { minute == null }
        )
        throw TicketingException(
            "Missing ${searchType.name.lowercase()} time parameter(s) ${missingFieldNames.joinToString(", ")}"
        )
    }

    companion object {
        // Missing parts come from oldTimestamp (the day from the 1st); a date not after outTime's date
        // is moved to that date, or to the next day when the time is earlier than outTime's time.
        private fun calculatePrice(outTime: DateTime, oldTimestamp: DateTime, year: Int?, month: Int?, day: Int?, hour: Int?, minute: Int?): DateTime {
            // With outTime 10 May 14:00, oldTimestamp 10 May 15:30 and no parts given, the date
            // starts as 1 May, which is not after 10 May, and 15:30 is not before 14:00, so the
            // result is 10 May 15:30; with hour 9 and minute 0 it becomes 11 May 09:00.
            var date = Date(year ?: oldTimestamp.yearInt, month ?: oldTimestamp.month1, day ?: 1)
            val timeOfDay = Time(hour ?: oldTimestamp.hours, minute ?: oldTimestamp.minutes)

            if (date <= outTime.date) {
                date = if (timeOfDay < outTime.time) {
                    outTime.date + DateTimeSpan(days = 1)
                } else {
                    outTime.date
                }
            }

            return DateTime(date, timeOfDay)
        }

        /**
         * Compares case-insensitively, so Y, yes, TRUE and 1 are all true; null gives the default
         * and any other text throws TicketingException.
         */
        private fun parseFlag(value: String?, default: Boolean) = value?.lowercase()?.let {
            when (it) {
                "y", "yes", "true", "1" -> true
                "n", "no", "false", "0" -> false
                else -> throw TicketingException("Unable to parse bool. Input: $value")
            }
        } ?: default
    }
}
