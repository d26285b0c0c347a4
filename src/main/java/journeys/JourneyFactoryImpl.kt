/*
 * Turns a transactions response and cached live train data into journey cards, itinerary details
 * and flexi products. allJourneys is the hub: buildJourney makes a base Journey2 for each
 * point-to-point journey and each reservation-only reservation, attaching per-leg live state from
 * liveLeg and journey-wide state from journeyLive, and copyWith then adds each kind's own fields.
 * The public finders and display builders filter, partition or sort that list; the JourneyFactory
 * overrides first drop null live entries. Flexi seasons and day passes are built apart and kept
 * until expiry. The clock is read per call and again inside copyWith.
 */
package journeys

import app.booking.ui.ReservationKind
import app.journey5.JourneyFactory
import app.time.DateFormatter
import app.time.TimeUtils as TimeInstant
import core.model.CachedObviVioDataResponse
import core.model.ETicketDetailsResponse
import core.model.ObviVioDataStatus
import core.model.TransactionsResponse
import core.model.extendedTalteNex.ExtendedTalteNex
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.model.shared.LegType
import core.model.shared.ReservedSeat
import core.model.shared.StationResponse
import core.model.sytero.JourneyStatus
import core.model.sytero.TicketClass
import core.model.TrainInformationResponse
import journey2.ActionCards
import journey2.CallingPointInformation
import journey2.FlexiProduct
import journey2.HomeScreenJourneys
import journey2.Journey2
import journey2.JourneysToDisplay
import journey2.LegWithLiveInformation
import journey2.LiveLegInformation
import journey2.ObviVioInformation
import journeyinfo2.ExtendedTalteNexToDisplay
import taltenex.BookingDisplayDetails
import taltenex.JourneyLegInformation
import taltenex.JourneyTransferLegInformation
import taltenex.JourneyTripLegInformation
import taltenex.TalteNex

/**
 * Builds the journey cards and flexi products of the home and journeys tabs from the backend's
 * transactions response, joined with the cached live data of their legs (by obviVioId).
 *
 * Codes: fulfilment 1 e-ticket, 2 ticket on departure, 3 other, 4 reservation only; delay status
 * 1 on time, 2 slightly delayed, 3 delayed, 4 unknown, 5 cancelled; progress 1 not started,
 * 2 under way, 3 arrived; flexi product type 1 upcoming, 2 valid now.
 */
class JourneyFactoryImpl : JourneyFactory {

    /**
     * Parses and writes the backend's ISO date-times; the journey delay sums format scheduled
     * instants back through it before parsing them again.
     */
    private val iso = DateFormatter.ISO
    private val hhmm = DateFormatter("HH:mm")
    /**
     * Used for days other than today and tomorrow: short weekday, day of month and short month
     * name.
     */
    private val dayFormat = DateFormatter("EEE d MMM")

    /**
     * Legs come from point-to-point journeys first, where a journey without legs adds none, then
     * from reservations; legs lacking an obviVioId are skipped and repeated ids are kept.
     */
    fun getObviVioIds(response: TransactionsResponse): List<String> =
        (response.pointToPointTransactions.flatMap { t -> t.journeys.flatMap { it.journeyLegs.orEmpty() } } +
            response.reservationOnlyTransactions.flatMap { t -> t.reservations.flatMap { it.journeyLegs } })
            .mapNotNull { it.obviVioId }

    fun createJourneysToDisplay(
        response: TransactionsResponse,
        liveJourneys: List<CachedObviVioDataResponse>?,
        timeFetched: Double?
    ): JourneysToDisplay {
        // One clock reading serves both the upcoming/past split and the flexi expiry filter, so
        // journeys and products are judged against the same instant.
        val now = now()
        // A journey is upcoming when its live arrival, else its flex window end, else its
        // departure is later than now, or when none of these exists.
        val (upcoming, past) = allJourneys(response, liveJourneys, now).partition { isUpcoming(it, now) }
        // Open journeys sort by flex window start; a journey with neither time goes last through
        // Double.MAX_VALUE. Departures at 14:00 and 09:30 plus one untimed journey give 09:30,
        // 14:00, then the untimed one.
        val sortedUpcoming = upcoming.sortedBy { (it.departureDateTime ?: it.flexWindowStart)?.value ?: Double.MAX_VALUE }
        // isActiveJourneyCard comes from copyWith's isActive: inside the ticket's validity window
        // for point-to-point journeys, between departure and arrival for reservations. Past
        // journeys sort newest first, and those without a departure go last (0.0); a missing
        // showMoreEnabled reads as false.
        return JourneysToDisplay(
            activeUpcoming = sortedUpcoming.filter { it.isActiveJourneyCard },
            inactiveUpcoming = sortedUpcoming.filterNot { it.isActiveJourneyCard },
            past = past.sortedByDescending { it.departureDateTime?.value ?: 0.0 },
            upcomingFlexiProducts = flexiProducts(response, now),
            timeFetched = timeFetched,
            showMoreEnabled = response.showMoreEnabled ?: false
        )
    }

    fun createHomeScreenJourneys(
        response: TransactionsResponse,
        liveJourneys: List<CachedObviVioDataResponse>?
    ): HomeScreenJourneys {
        // No fetch time is passed, so home screen data carries none; its journeys come from
        // upcomingJourneys on the result.
        val toDisplay = createJourneysToDisplay(response, liveJourneys, null)
        // An empty product list becomes null dayPasses rather than an empty list.
        return HomeScreenJourneys(
            journeys = toDisplay.upcomingJourneys(),
            dayPasses = toDisplay.upcomingFlexiProducts.takeIf { it.isNotEmpty() }
        )
    }

    /** The journey [journeyNumber] of transaction [referenceNumber]; a null direction matches any. */
    fun createJourney(
        transaction: TransactionsResponse,
        liveJourneys: List<CachedObviVioDataResponse>?,
        referenceNumber: String,
        journeyNumber: Int,
        direction: String?
    ): Journey2? = allJourneys(transaction, liveJourneys, now()).firstOrNull {
        // Transaction and journey number can match both directions of a return, so the direction
        // narrows the match; the first match wins, point-to-point journeys ahead of
        // reservation-only ones.
        it.transactionNumber == referenceNumber && it.journeyNumber == journeyNumber &&
            (direction == null || it.journeyDirection == direction)
    }

    /** The other journey of [journey]'s return booking (its paired outbound or inbound), or null for a single. */
    fun updateJourney(
        response: TransactionsResponse,
        liveJourneys: List<CachedObviVioDataResponse>?,
        journey: Journey2
    ): Journey2? = response.pointToPointTransactions.firstOrNull { it.transactionNumber == journey.transactionNumber }
        ?.journeys?.firstOrNull { it.journeyNumber == journey.journeyNumber }?.pairedOutboundInbound
        ?.let { createJourney(response, liveJourneys, it.transactionNumber, it.journeyNumber, null) }

    /** The journey one of whose legs has [obviVioId]. */
    fun findJourney(
        response: TransactionsResponse,
        obviVioId: String,
        liveJourneys: List<CachedObviVioDataResponse>?
    ): Journey2? = allJourneys(response, liveJourneys, now()).firstOrNull { journey ->
        journey.legs.orEmpty().any { it.leg.obviVioId == obviVioId }
    }

    /**
     * A mutable copy of getObviVioIds, in the same order.
     */
    override fun extractTickets(transactionsResponse: TransactionsResponse): ArrayList<String> = ArrayList(getObviVioIds(transactionsResponse))

    /**
     * Null live entries are dropped, a null transaction number goes on as orEmpty(), and
     * stationCrs is used as the direction filter, where null matches any direction.
     */
    override fun createJourney(
        transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, transactionNumber: String?,
        journeyNumber: Int, stationCrs: String?
    ): Journey2? = createJourney(transactionsResponse, tickets.filterNotNull(), transactionNumber.orEmpty(), journeyNumber, stationCrs)

    /**
     * The timestamp becomes the result's timeFetched.
     */
    override fun createTimedJourney(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, timestamp: Double?): JourneysToDisplay =
        createJourneysToDisplay(transactionsResponse, tickets.filterNotNull(), timestamp)

    /**
     * Returns the first journey whose collection reference equals the given one; reservation-only
     * journeys carry none, so a null reference can match them.
     */
    override fun createJourneyFromReference(transactionsResponse: TransactionsResponse, collectionReference: String?, tickets: ArrayList<CachedObviVioDataResponse?>): Journey2? =
        allJourneys(transactionsResponse, tickets.filterNotNull(), now()).firstOrNull { it.collectionReference == collectionReference }

    /**
     * Returns the home screen journeys and day passes built from the response.
     */
    override fun findPrice(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>): HomeScreenJourneys =
        createHomeScreenJourneys(transactionsResponse, tickets.filterNotNull())

    /** The same journey rebuilt from a newer response and live data, or null when it has gone. */
    override fun replaceJourney(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, originJourney: Journey2): Journey2? =
        createJourney(transactionsResponse, tickets.filterNotNull(), originJourney.transactionNumber, originJourney.journeyNumber, originJourney.journeyDirection)

    /** The itinerary header of [journeyWithTime]: times, changes, live state and booking details. */
    override fun toDetails(journeyWithTime: Journey2): TalteNex = with(journeyWithTime) {
        val live = obviVioInformation
        // Delay code 5 means cancelled and 2 or 3 mean delayed; code 1, code 4 and missing live
        // data all show as normal.
        val status = when (live?.obviVioDelayStatus) {
            5 -> JourneyStatus.CANCELLED
            2, 3 -> JourneyStatus.DELAYED
            else -> JourneyStatus.NORMAL
        }
        // Only trips are counted, so transfers between them add no change: trip, transfer, trip
        // gives 1. A journey with no legs gives -1 and shows as Direct.
        val changes = legs.orEmpty().count { it.leg.type == LegType.TRIP } - 1
        // Real times prefer the live estimate, then the scheduled HH:mm, then an empty string.
        // totalPricePaid is in pennies, so 1234 becomes £12.34. isOvertaken is set to false here.
        TalteNex(
            date = day, originStation = startStation, departureTime = startTime, destinationStation = endStation,
            arrivalTime = endTime, duration = journeyDurationInformation,
            changeInformation = when {
                changes <= 0 -> "Direct"
                changes == 1 -> "1 change"
                else -> "$changes changes"
            },
            departureRealTime = parse(live?.updatedDepartureDateTime)?.let(hhmm::format) ?: startTime.orEmpty(),
            arrivalRealTime = parse(live?.updatedArrivalDateTime)?.let(hhmm::format) ?: endTime.orEmpty(),
            status = status, isOvertaken = false, fulfilment = fulfilment, collectionReference = collectionReference,
            obviVioInformation = live,
            bookingDetails = BookingDisplayDetails(
                totalPricePaid = totalPricePaid?.let { "\u00A3%.2f".format(it / 100.0) }, ticketType = ticketName,
                ticketTypeCode = ticketType, passengerBreakdown = passengersInformation,
                cojOriginalTransactionNumber = cojOriginalTransactionNumber
            ),
            flexWindowStart = flexWindowStart?.let(hhmm::format), flexWindowEnd = flexWindowEnd?.let(hhmm::format),
            isThirdPartyImport = isThirdPartyImport, isCancelled = status == JourneyStatus.CANCELLED,
            flexiAvailableServices = flexiAvailableServices
        )
    }

    /** The itinerary segments of [tickets] in order, with a change between consecutive trips. */
    override fun selectTickets(tickets: List<LegWithLiveInformation?>, journies: TicketClass): ArrayList<JourneyLegInformation> {
        // Null entries are dropped before indexing, so the next-leg lookup below only ever sees
        // real legs.
        val legs = tickets.filterNotNull()
        val segments = ArrayList<JourneyLegInformation>()
        // Each entry splits into its leg and its live data, which may be null.
        legs.forEachIndexed { index, (leg, liveData) ->
            segments += when (leg.type) {
                // A transfer keeps the leg's own id and duration and gets a generated description.
                LegType.TRANSFER -> JourneyTransferLegInformation(
                    leg.legId, leg.origin.displayName, leg.destination.displayName,
                    "Transfer from ${leg.origin.displayName} to ${leg.destination.displayName}", leg.mode,
                    formatMinutes(leg.durationInMinutes)
                )
                // Missing times show as -. A live estimate beats the leg's real time, and live
                // delay code 5 marks the trip cancelled whatever the leg's own status. Seats are
                // grouped per coach only on isLner legs.
                LegType.TRIP -> JourneyTripLegInformation(
                    legId = leg.legId, originStation = leg.origin.displayName,
                    departureTime = parse(leg.departureDateTime)?.let(hhmm::format) ?: "-",
                    destinationStation = leg.destination.displayName,
                    arrivalTime = parse(leg.arrivalDateTime)?.let(hhmm::format) ?: "-",
                    duration = formatMinutes(leg.durationInMinutes), mode = leg.mode, trainOperator = leg.trainOperator,
                    facilities = leg.trainFacilities.orEmpty(), additionalFacilitiesInformation = leg.additionalFacilitiesInformation,
                    departureRealTime = liveData?.estimatedDepartureFormattedTime ?: parse(leg.departureRealTime)?.let(hhmm::format) ?: "-",
                    arrivalRealTime = liveData?.estimatedArrivalFormattedTime ?: parse(leg.arrivalRealTime)?.let(hhmm::format) ?: "-",
                    status = if (liveData?.obviVioDelayStatus == 5) JourneyStatus.CANCELLED else leg.status ?: JourneyStatus.NORMAL,
                    reservedSeats = leg.reservedSeats.orEmpty(),
                    reservationText = buildSeatSummary(leg.reservedSeats.orEmpty(), leg.isLner, leg.trainInformation, journies),
                    liveLegInformation = liveData, trainInformation = leg.trainInformation,
                    evreFenOption = leg.evreFenOption, evreFenOptionDetails = leg.evreFenOptionDetails
                )
            }
            // A change segment goes only between two directly consecutive trips; a transfer leg
            // between them takes its place.
            val next = legs.getOrNull(index + 1)?.leg
            if (leg.type == LegType.TRIP && next?.type == LegType.TRIP) {
                // Real times win over scheduled ones. An arrival at 10:40 and a next departure at
                // 10:52 give 720000 ms, shown as 12m. If either time is missing the duration is
                // null. Every change segment uses the id CHANGE.
                val arrival = parse(leg.arrivalRealTime ?: leg.arrivalDateTime)
                val departure = parse(next.departureRealTime ?: next.departureDateTime)
                segments += JourneyTransferLegInformation(
                    "CHANGE", leg.destination.displayName, next.origin.displayName,
                    "Change at ${leg.destination.displayName}", LegTravelMode.CHANGE,
                    if (arrival != null && departure != null) formatMinutes(((departure - arrival) / 60_000).toInt()) else null
                )
            }
        }
        return segments
    }

    /**
     * One line per coach when [useGroup] ("Coach A, Seat 12, 13"), else one per seat; counted places
     * (no seat of their own) add one line naming the class.
     */
    override fun buildSeatSummary(tickets: List<ReservedSeat>, useGroup: Boolean, details: TrainInformationResponse?, coach: TicketClass): String {
        // Seats failing isValid and counted places never get a seat line.
        val seats = tickets.filter { it.isValid() && it.isCountedPlace != true }
        val lines = if (useGroup) {
            // Coaches keep the order of their first seat. Seats A12, A13 and B4 give "Coach A,
            // Seat 12, 13" and "Coach B, Seat 4".
            seats.groupBy { it.coachId }.map { (coachId, coachSeats) -> "Coach $coachId, Seat " + coachSeats.joinToString(", ") { it.seatNumber.orEmpty() } }
        } else {
            // Without grouping, the same seats give three lines, one per seat.
            seats.map { "Coach ${it.coachId}, Seat ${it.seatNumber}" }
        }
        // Any number of counted places adds a single line; the class reads First only for
        // TicketClass.FIRST and Standard for every other class.
        val countedPlace = if (tickets.any { it.isCountedPlace == true }) {
            listOf("Reserved place in ${if (coach == TicketClass.FIRST) "First" else "Standard"} Class")
        } else {
            emptyList()
        }
        // Lines are separated by newlines; with no valid seats and no counted place the result is
        // empty.
        return (lines + countedPlace).joinToString("\n")
    }

    /**
     * Read afresh on each call, so separately built journeys can use slightly different instants.
     */
    private fun now() = TimeInstant(System.currentTimeMillis())

    /**
     * Null and empty strings give null instead of reaching the ISO parser.
     */
    private fun parse(value: String?): TimeInstant? = value?.takeIf { it.isNotEmpty() }?.let { iso.parse(it) }

    private fun isUpcoming(journey: Journey2, now: TimeInstant): Boolean {
        // The fallback chain covers live-tracked, open flex and untracked journeys; a journey with
        // no time at all stays upcoming.
        val end = journey.liveArrivalTimeWithFallback ?: journey.flexWindowEnd ?: journey.departureDateTime
        return end == null || end > now
    }

    /**
     * Point-to-point journeys come first and reservation-only ones after, so firstOrNull lookups
     * elsewhere favour point-to-point journeys.
     */
    private fun allJourneys(
        response: TransactionsResponse,
        liveJourneys: List<CachedObviVioDataResponse>?,
        now: TimeInstant
    ): List<Journey2> =
        response.pointToPointTransactions.flatMap { t ->
            t.journeys.map { j ->
                buildJourney(
                    now, liveJourneys, t.transactionNumber, t.collectionReference, j.journeyNumber, j.eTicketUtns,
                    StationResponse(j.originStation, j.originCrs, j.originNlc),
                    StationResponse(j.destinationStation, j.destinationCrs, j.destinationNlc),
                    j.departureDateTime, j.arrivalDateTime, j.journeyLegs, j.journeyDirection,
                    fulfilmentCode(t.fulfilmentType), t.sytaNo, t.isThirdPartyImport ?: false, j.ticketClass
                ).let { base ->
                    val start = parse(j.validityStartDateTime)
                    // Validity text is given to open journeys and to any ticketType other than
                    // fixed. isActive needs both validity bounds, with now inside [start, end).
                    // Missing passenger counts default to 0.
                    val end = parse(j.validityExpiryDateTime)
                    base.copyWith(
                        numberOfPassengers = j.numberOfPassengers ?: 0,
                        numberOfAdults = j.numberOfAdults ?: 0,
                        numberOfChildren = j.numberOfChildren ?: 0,
                        duration = j.journeyDuration.orEmpty(),
                        validityInformation = if (j.departureDateTime == null || j.ticketType != "fixed") validityText(start, end, now) else null,
                        isEligibleForCheckIn = j.isEligibleForCheckIn,
                        isEligibleForChangeOfJourney = j.isEligibleForChangeOfJourney,
                        isActive = start != null && end != null && now >= start && now < end,
                        j = j
                    )
                }
            }
        } + response.reservationOnlyTransactions.flatMap { t ->
            t.reservations.map { r ->
                val departure = parse(r.departureDateTime)
                // Reservation-only journeys have no collection reference, UTNs or direction, and
                // use fulfilment 4. Duration is the scheduled span, so 09:00 to 11:05 gives 125
                // minutes, shown as 2h 5m. isActive holds between departure and arrival, and the
                // first ticket detail's type gives the reservation kind.
                val arrival = parse(r.arrivalDateTime)
                buildJourney(
                    now, liveJourneys, t.transactionNumber, null, r.journeyNumber, null, r.originStation,
                    r.destinationStation, r.departureDateTime, r.arrivalDateTime, r.journeyLegs, null, 4, t.sytaNo,
                    t.isThirdPartyImport ?: false, r.ticketClass
                ).copyWith(
                    duration = if (departure != null && arrival != null) formatMinutes(((arrival - departure) / 60_000).toInt()) else "",
                    isActive = departure != null && arrival != null && now >= departure && now < arrival,
                    reservationType = reservationKind(t.sytaNo)
                )
            }
        }

    @Suppress("LongParameterList")
    private fun buildJourney(
        now: TimeInstant,
        liveJourneys: List<CachedObviVioDataResponse>?,
        transactionNumber: String,
        collectionReference: String?,
        journeyNumber: Int,
        utns: List<String>?,
        origin: StationResponse,
        destination: StationResponse,
        departureDateTime: String?,
        arrivalDateTime: String?,
        legs: List<Leg>?,
        direction: String?,
        fulfilment: Int,
        sytaNo: ETicketDetailsResponse?,
        isThirdPartyImport: Boolean,
        ticketClass: TicketClass
    ): Journey2 {
        // Without a departure the day text is Open return and isOpenReturn is true.
        val departure = parse(departureDateTime)
        val arrival = parse(arrivalDateTime)
        // Each leg is paired with its own live state; the list is null when the journey has no
        // legs.
        val legsWithLive = legs?.map { LegWithLiveInformation(it, liveLeg(it, liveJourneys, now)) }
        // Many fields start empty or false here and are filled by copyWith. canHideJourney is set
        // once arrival has passed, and the live fallback shows when any leg with an obviVioId
        // lacks live data.
        return Journey2(
            journeyNumber = journeyNumber, utns = utns, transactionNumber = transactionNumber,
            collectionReference = collectionReference, day = departure?.let { dayText(it, now) } ?: "Open return",
            startTime = departure?.let(hhmm::format), endTime = arrival?.let(hhmm::format),
            startStation = origin.displayName, startStationNlc = origin.nlc,
            endStation = destination.displayName, endStationNlc = destination.nlc,
            journeyDurationInformation = "", journeyDirection = direction, passengersInformation = "",
            numberOfPassengers = 0, numberOfAdults = 0, numberOfChildren = 0, validityInformation = null,
            fulfilment = fulfilment, canHideJourney = arrival != null && arrival < now, showCheckInButton = false,
            isEligibleForCheckIn = false, isEligibleForChangeOfJourney = false, appleSerialNumbers = null,
            googleJwt = null, googleObjectIds = null, isOpenReturn = departure == null, isMatched = false,
            journeyMatchId = null, obviVioInformation = journeyLive(legsWithLive, liveJourneys, departure, arrival, now),
            torneNo = null, ticketType = null, ticketName = null, legs = legsWithLive,
            retailFormattedDuration = "", departureDateTime = departure, arrivalDateTime = arrival,
            shouldShowActionCards = false, actionCards = ActionCards(),
            shouldShowObviVioFallback = legsWithLive.orEmpty().any { it.leg.obviVioId != null && it.liveData == null },
            isActiveJourneyCard = false, ticketTypeBubbleText = null, isBidirectional = false, railcards = null,
            horizonJourneyStatus = 0, horizonDisplayNotification = null, missedTrainTicketType = 0,
            viewBookingTransactionNumber = transactionNumber, ticketClass = ticketClass, fareInPennies = null,
            ticketNumbers = null, journeySignature = null, fareSignature = null,
            changeOfJourneyIneligibleReasons = null, isEligibleForWaiveDeltaFare = null,
            cojOriginalTransactionNumber = null, totalPricePaid = null, flexWindowStart = null, flexWindowEnd = null,
            isThirdPartyImport = isThirdPartyImport, flexiAvailableServices = null, hasSytano = sytaNo != null,
            reservationType = null
        )
    }

    /** A copy with the fields only some transaction kinds carry; [j] adds a ticket journey's own. */
    private fun Journey2.copyWith(
        numberOfPassengers: Int = this.numberOfPassengers,
        numberOfAdults: Int = this.numberOfAdults,
        numberOfChildren: Int = this.numberOfChildren,
        duration: String,
        validityInformation: String? = this.validityInformation,
        isEligibleForCheckIn: Boolean = false,
        isEligibleForChangeOfJourney: Boolean = false,
        isActive: Boolean,
        reservationType: ReservationKind? = null,
        j: core.model.TransactionJourney? = null
    ): Journey2 {
        // A second clock reading, used only for the check-in window.
        val now = now()
        val departure = departureDateTime
        // Check-in opens two hours before departure and closes on arrival.
        val checkInOpen = isEligibleForCheckIn && departure != null &&
            now > departure.minusHours(2.0) && now < (arrivalDateTime ?: departure)
        // Built by position, so the argument order has to follow Journey2's constructor. duration
        // fills both duration fields, and the passengers text is rebuilt from the counts, so 2
        // adults and 1 child give "2 adults, 1 child". Every field taken from j is null for
        // reservations, and a paired outbound or inbound makes the journey bidirectional.
        return Journey2(
            journeyNumber, utns, transactionNumber, collectionReference, day, startTime, endTime, startStation,
            startStationNlc, endStation, endStationNlc, duration, journeyDirection,
            passengersText(numberOfAdults, numberOfChildren), numberOfPassengers, numberOfAdults, numberOfChildren,
            validityInformation, fulfilment, canHideJourney, checkInOpen, isEligibleForCheckIn,
            isEligibleForChangeOfJourney, appleSerialNumbers, googleJwt, googleObjectIds, isOpenReturn, isMatched,
            journeyMatchId, obviVioInformation, j?.torneNo, j?.ticketType, j?.ticketName, legs, duration,
            departureDateTime, arrivalDateTime, shouldShowActionCards, actionCards, shouldShowObviVioFallback,
            isActive, j?.ticketName, j?.pairedOutboundInbound != null, j?.railcards, horizonJourneyStatus,
            horizonDisplayNotification, missedTrainTicketType, viewBookingTransactionNumber, ticketClass,
            j?.fareInPennies, j?.ticketNumbers, j?.journeySignature, j?.fareSignature,
            j?.changeOfJourneyIneligibleReasons?.toSet(), j?.isEligibleForWaiveDeltaFare,
            j?.changeOfJourneyOriginalJourney?.transactionNumber, j?.totalPricePaid, parse(j?.flexWindowStart),
            parse(j?.flexWindowEnd), isThirdPartyImport, j?.flexiAvailableServices?.map(::availableService),
            hasSytano, reservationType
        )
    }

    /**
     * The service's departure has to parse. 0 changes reads Direct, 1 reads 1 change and any other
     * count reads n changes; a walking time of 4 becomes "4 min walk".
     */
    private fun availableService(service: ExtendedTalteNex) = ExtendedTalteNexToDisplay(
        departureTime = hhmm.format(iso.parse(service.departureDateTime)),
        numberOfChangesText = when (service.numberOfChanges) {
            0 -> "Direct"
            1 -> "1 change"
            else -> "${service.numberOfChanges} changes"
        },
        walkingTimeInMinutes = service.walkingTimeInMinutes?.let { "$it min walk" },
        isCurrentTrain = service.isCurrentTrain
    )

    private fun flexiProducts(response: TransactionsResponse, now: TimeInstant): List<FlexiProduct> {
        val seasons = response.flexiSeasonTransactions.map { t ->
            val remaining = t.totalNumberDayPasses - t.numberActivatedDayPasses
            // Seasons offer activation while day passes remain: 10 total with 7 activated gives
            // "Activate a day pass (3 left)", and at 0 left there is no button. Seasons use
            // fulfilment 1 and their own transaction as the booking number.
            flexiProduct(
                t.transactionNumber, t.journeyNumber, null, t.originStation, t.destinationStation, t.startDateTime,
                t.expiryDateTime, now, if (remaining > 0) "Activate a day pass ($remaining left)" else null,
                "Flexi Season", 1, t.transactionNumber, t.isThirdPartyImport
            )
        }
        // Day passes map their own fulfilment type and use the parent season's transaction as
        // booking number when there is one.
        val dayPasses = response.dayPassTransactions.map { t ->
            flexiProduct(
                t.transactionNumber, t.journeyNumber, t.utns, t.originStation, t.destinationStation, t.startDateTime,
                t.expiryDateTime, now, null, "Day pass", fulfilmentCode(t.fulfilmentType),
                t.parentFlexiSeasonTransactionNumber ?: t.transactionNumber, t.isThirdPartyImport
            )
        }
        // Only products whose expiry is after now are kept; seasons stay ahead of day passes, each
        // group in response order.
        return (seasons + dayPasses).filter { product -> product.second > now }.map { it.first }
    }

    @Suppress("LongParameterList")
    private fun flexiProduct(
        transactionNumber: String, journeyNumber: Int, utns: List<String>?, origin: String, destination: String,
        start: String, expiry: String, now: TimeInstant, activationButtonText: String?, bubble: String,
        fulfilment: Int, bookingNumber: String, isThirdPartyImport: Boolean?
    ): Pair<FlexiProduct, TimeInstant> {
        // Both times are parsed without the null and empty checks that parse() applies.
        val startTime = iso.parse(start)
        val expiryTime = iso.parse(expiry)
        // Valid from start up to but not including expiry: product type 2 while valid, 1 before
        // that.
        val valid = now >= startTime && now < expiryTime
        val validity = validityText(startTime, expiryTime, now).orEmpty()
        return FlexiProduct(
            productType = if (valid) 2 else 1, transactionNumber = transactionNumber, journeyNumber = journeyNumber,
            utns = utns, startStation = origin, endStation = destination, validityInformation = validity,
            validityInformationContentDescription = validity, activationButtonText = activationButtonText,
            ticketTypeBubbleText = bubble, isCurrentlyValid = valid, seatReservationBannerText = "",
            fulfilment = fulfilment, appleSerialNumbers = null, googleJWT = null,
            viewBookingTransactionNumber = bookingNumber, isThirdPartyImport = isThirdPartyImport
        ) to expiryTime
    }

    /**
     * Null without both bounds; expired, current and future windows each get their own text.
     */
    private fun validityText(start: TimeInstant?, end: TimeInstant?, now: TimeInstant): String? = when {
        start == null || end == null -> null
        now >= end -> "No longer valid"
        // The end is exclusive, so the day shown comes from end.plus(-1.0) rather than from end
        // itself.
        now >= start -> "Valid until ${dayText(end.plus(-1.0), now)}"
        else -> "Valid from ${dayText(start, now)}"
    }

    /**
     * Compares calendar day numbers, not elapsed time, so a time late tonight is Today and one
     * early tomorrow is Tomorrow; other days, past ones included, use dayFormat.
     */
    private fun dayText(time: TimeInstant, now: TimeInstant): String = when (TimeInstant.dayNumber(time) - TimeInstant.dayNumber(now)) {
        0L -> "Today"
        1L -> "Tomorrow"
        else -> dayFormat.format(time)
    }

    /**
     * Zero counts are left out: 0 adults and 2 children give "2 children", and both zero give an
     * empty string.
     */
    private fun passengersText(adults: Int, children: Int): String = listOfNotNull(
        adults.takeIf { it > 0 }?.let { if (it == 1) "1 adult" else "$it adults" },
        children.takeIf { it > 0 }?.let { if (it == 1) "1 child" else "$it children" }
    ).joinToString(", ")

    /**
     * 125 gives 2h 5m, 60 gives 1h 0m and 45 gives 45m; values under 60, negative ones included,
     * stay in minutes.
     */
    private fun formatMinutes(minutes: Int): String =
        if (minutes >= 60) "${minutes / 60}h ${minutes % 60}m" else "${minutes}m"

    /**
     * Null and unrecognised types fall to 3.
     */
    private fun fulfilmentCode(fulfilmentType: String?): Int = when (fulfilmentType) {
        "Eticket" -> 1
        "TicketOnDeparture" -> 2
        else -> 3
    }

    /**
     * Only the first ticket detail is checked; any other type, or no details, gives null.
     */
    private fun reservationKind(sytaNo: ETicketDetailsResponse?): ReservationKind? =
        when (sytaNo?.eTicketDetails?.firstOrNull()?.ticketType) {
            "Cycle Reservation" -> ReservationKind.BIKE_RESERVATION
            "Seat Reservation" -> ReservationKind.SEAT_RESERVATION
            else -> null
        }

    /**
     * Whole minutes, truncated: 90 s late gives 1 and 30 s gives 0, and an early estimate is
     * negative. The result is null if either time is missing or empty.
     */
    private fun delayMinutes(scheduled: String?, live: String?): Int? {
        val s = parse(scheduled) ?: return null
        val l = parse(live) ?: return null
        return ((l - s) / 60_000).toInt()
    }

    /**
     * Cancellation is checked first. After that, 7 minutes gives 3, 3 minutes gives 2, on time or
     * early gives 1, and unknown gives 4.
     */
    private fun delayStatus(minutes: Int?, cancelled: Boolean = false): Int = when {
        cancelled -> 5
        minutes == null -> 4
        minutes > DELAYED_AFTER_MINUTES -> 3
        minutes > 0 -> 2
        else -> 1
    }

    /**
     * Missing times count as not started; reaching the arrival time counts as arrived.
     */
    private fun progress(departure: TimeInstant?, arrival: TimeInstant?, now: TimeInstant): Int = when {
        departure == null || arrival == null || now < departure -> 1
        now < arrival -> 2
        else -> 3
    }

    /**
     * Only lateness shows: 8 gives +8m and 75 gives +1h 15m, while zero, early or unknown give
     * null.
     */
    private fun delayText(minutes: Int?): String? = minutes?.takeIf { it > 0 }?.let {
        if (it < 60) "+${it}m" else "+${it / 60}h ${it % 60}m"
    }

    /** Live state of a leg from its cached OK response, or null without one. */
    private fun liveLeg(leg: Leg, liveJourneys: List<CachedObviVioDataResponse>?, now: TimeInstant): LiveLegInformation? {
        // A leg without an obviVioId has no live state.
        val id = leg.obviVioId ?: return null
        // Only a cached response for this id with OK status counts, and the first such entry is
        // used.
        val response = liveJourneys?.firstOrNull { it.obviVioId == id && it.dataResponse.status == ObviVioDataStatus.OK }
        val data = response?.dataResponse?.data ?: return null
        // A response without stops gives no live state.
        val first = data.stops.firstOrNull() ?: return null
        val last = data.stops.last()
        // The leg is cancelled when its first stop is, or when every later stop is; with a single
        // stop drop(1) is empty, so all() is true.
        val cancelled = first.isCancelled || data.stops.drop(1).all { it.isCancelled }
        // A delayed flag with no estimate makes the delay unknown (status 4). Otherwise a missing
        // estimate falls back to the schedule and reads as 0 minutes. The leg's scheduled time is
        // preferred over the stop's.
        val departureDelay = if (first.isDelayed && first.estimatedDepartureDateTime == null) null
            else delayMinutes(leg.departureDateTime ?: first.scheduledDepartureDateTime, first.estimatedDepartureDateTime ?: first.scheduledDepartureDateTime)
        val arrivalDelay = if (last.isDelayed && last.estimatedArrivalDateTime == null) null
            else delayMinutes(leg.arrivalDateTime ?: last.scheduledArrivalDateTime, last.estimatedArrivalDateTime ?: last.scheduledArrivalDateTime)
        val updatedDeparture = first.estimatedDepartureDateTime
        val updatedArrival = last.estimatedArrivalDateTime
        // Progress uses estimates first, so a late train counts as not started until its estimated
        // departure.
        val journeyProgress = progress(parse(updatedDeparture ?: leg.departureDateTime), parse(updatedArrival ?: leg.arrivalDateTime), now)
        val departed = journeyProgress > 1
        // Before departure the departure delay drives the status, and afterwards the arrival
        // delay; the shown and crossed-out times follow the same switch.
        val delay = if (departed) arrivalDelay else departureDelay
        val status = delayStatus(delay, cancelled)
        val scheduled = if (departed) leg.arrivalDateTime else leg.departureDateTime
        val live = if (departed) updatedArrival else updatedDeparture
        // A cancelled leg shows no time, and a late or cancelled one crosses out its scheduled
        // time.
        return LiveLegInformation(
            stops = data.stops.map { stop ->
                val stopScheduled = stop.scheduledDepartureDateTime ?: stop.scheduledArrivalDateTime
                val stopLive = stop.estimatedDepartureDateTime ?: stop.estimatedArrivalDateTime
                // Each stop uses its departure times, or its arrival times where it has no
                // departure, under the same unknown-delay and cancellation rules as the leg.
                CallingPointInformation(
                    stationName = stop.station.displayName,
                    scheduledTime = parse(stopScheduled)?.let(hhmm::format),
                    realTime = parse(stopLive)?.let(hhmm::format),
                    delayStatus = delayStatus(if (stop.isDelayed && stopLive == null) null else delayMinutes(stopScheduled, stopLive ?: stopScheduled), stop.isCancelled)
                )
            },
            obviVioDelayStatus = status,
            obviVioArrivalStatus = journeyProgress,
            originalDeparturePlatform = data.originalDeparturePlatform,
            currentDeparturePlatform = data.departurePlatform,
            originalArrivalPlatform = data.originalArrivalPlatform,
            currentArrivalPlatform = data.arrivalPlatform,
            delayDurationString = delayText(delay),
            delayReason = data.delayReasonText.takeIf { it.isNotEmpty() },
            cancellationReason = data.cancelReasonText.takeIf { it.isNotEmpty() },
            estimatedDepartureFormattedTime = parse(updatedDeparture)?.let(hhmm::format),
            estimatedArrivalFormattedTime = parse(updatedArrival)?.let(hhmm::format),
            updatedDepartureDateTime = updatedDeparture,
            updatedArrivalDateTime = updatedArrival,
            time = if (status == 5) null else parse(live ?: scheduled)?.let(hhmm::format),
            crossedOutTime = if (status == 2 || status == 3 || status == 5) parse(scheduled)?.let(hhmm::format) else null,
            departureDelayStatus = delayStatus(departureDelay),
            arrivalDelayStatus = delayStatus(arrivalDelay)
        )
    }

    /**
     * Live state of the whole journey: from its first leg's departure and last leg's arrival; only
     * when every leg with an obviVioId has live data.
     */
    private fun journeyLive(
        legs: List<LegWithLiveInformation>?,
        liveJourneys: List<CachedObviVioDataResponse>?,
        departure: TimeInstant?,
        arrival: TimeInstant?,
        now: TimeInstant
    ): ObviVioInformation? {
        // Only legs with an obviVioId are tracked; untracked legs neither block nor change the
        // result.
        val tracked = legs.orEmpty().filter { it.leg.obviVioId != null }
        // No tracked legs, or any tracked leg without live data, gives null, so a partly loaded
        // journey shows no live state.
        if (tracked.isEmpty() || tracked.any { it.liveData == null }) return null
        // Non-null by the check above.
        val first = tracked.first().liveData!!
        val last = tracked.last().liveData!!
        val updatedDeparture = first.updatedDepartureDateTime
        val updatedArrival = last.updatedArrivalDateTime
        // Live estimates win over the journey's scheduled times.
        val journeyProgress = progress(parse(updatedDeparture) ?: departure, parse(updatedArrival) ?: arrival, now)
        val departed = journeyProgress > 1
        // Cancelled only when every tracked leg is. One cancelled leg of two leaves the status to
        // the first leg's departure code or the last leg's arrival code.
        val cancelled = tracked.all { it.liveData!!.obviVioDelayStatus == 5 }
        val status = if (cancelled) 5 else if (departed) last.arrivalDelayStatus else first.departureDelayStatus
        // The scheduled instants are formatted back to ISO because delayMinutes takes strings.
        val delay = if (departed) delayMinutes(arrival?.let(iso::format), updatedArrival)
            else delayMinutes(departure?.let(iso::format), updatedDeparture)
        val scheduled = if (departed) arrival else departure
        val live = parse(if (departed) updatedArrival else updatedDeparture)
        // timeFetched is the oldest fetch among the responses for tracked legs. The update button
        // scrolls to the first tracked leg that is cancelled or arrives more than 5 minutes late.
        return ObviVioInformation(
            obviVioDelayStatus = status,
            obviVioArrivalStatus = journeyProgress,
            estimatedArrivalFormattedTime = parse(updatedArrival)?.let(hhmm::format),
            updatedDepartureDateTime = updatedDeparture,
            updatedArrivalDateTime = updatedArrival,
            time = if (status == 5) null else (live ?: scheduled)?.let(hhmm::format),
            crossedOutTime = if (status == 2 || status == 3 || status == 5) scheduled?.let(hhmm::format) else null,
            delayDurationString = delayText(delay),
            timeFetched = liveJourneys?.filter { r -> tracked.any { it.leg.obviVioId == r.obviVioId } }?.minOfOrNull { it.timeFetched },
            importantUpdateButtonDisruptedLegIdToScrollTo =
                tracked.firstOrNull { it.liveData!!.obviVioDelayStatus == 5 || it.liveData!!.arrivalDelayStatus == 3 }?.leg?.legId
        )
    }

    private companion object {
        /** More minutes late than this is "delayed"; fewer (but late) is "slightly delayed". */
        const val DELAYED_AFTER_MINUTES = 5
    }
}
