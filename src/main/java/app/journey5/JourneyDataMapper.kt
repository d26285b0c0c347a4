/*
 * Turns booking transactions into the journey cards and flexi summaries the app displays, one card
 * per journey or pass. Point-to-point journeys go through transactionJourneyData and reservations
 * through reservationOnlyJourneyData. Both ask liveDataMatcher for live data, attach each leg's
 * matching entry, and fill the display texts through formatValidity, formatTime and the validity
 * helpers. Expired flexi seasons and day passes get cards with most journey fields null and a
 * status text from validityStatus. Every relative text ("today", "Valid today", "Expired") is
 * worked out against clock.now() at mapping time, so the same input maps differently on different
 * days.
 */
package app.journey5

import app.booking.DateTimeUtils
import app.booking.Logger2
import text.TextUtils2
import app.config.SettingsStore
import app.obvivio.ObviVioData
import app.booking.ui.ReservationKind
import app.time.Clock
import datetime.DateFormats
import time.TimeConstants.ThresholdValues
import app.time.TimeUtils as TimeInstant
import app.time.TimeUtils
import app.util.DimensionUtils
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime

import core.model.CachedObviVioDataResponse
import core.model.DayPassTransaction
import core.model.ETicketDetailsResponse
import core.model.FlexiSeasonTransaction
import core.model.PointToPointTransaction
import core.model.ReservationOnlyJourney
import core.model.ReservationOnlyTransaction
import core.model.TrainETicketDetails
import core.model.TransactionJourney
import core.model.shared.Leg
import core.model.shared.StationResponse

/**
 * The three collaborators are only read: settings supplies the check-in window and the label words
 * in validity sentences, ticketUsageChecker decides the "Ticket used" status, and liveDataMatcher
 * supplies live data for journeys with legs.
 */
class JourneyDataMapper(
    private val settings: SettingsStore,
    private val ticketUsageChecker: UsedJourneyTracker,
    private val liveDataMatcher: ActionCardBuilder,
): JourneyDataFactory {
    /**
     * Every "now" in this class comes from this companion clock as unix milliseconds. The private
     * DateTimeUtils extensions at the bottom turn it into DateTime values.
     */
    private val clock: Clock = Clock.Companion
    /**
     * Despite its name this is a DateFormat. It is the parse format for nearly every API time
     * string here; only the open return start and display date in describeOpenReturnValidity use
     * explicit patterns.
     */
    private val zone = DateTimeUtils.ISO_FORMAT
    private val dateUtils = DateTimeUtils()
    /**
     * Compared with journey.ticketType by exact string match. "open" switches formatValidity and
     * describeOpenReturnValidity to their validity-window texts.
     */
    private val openTicketType = "open"
    /**
     * Together with "open", this marks a journey as hideable and flexible in
     * transactionJourneyData. A flexible ticket still gets a departure-day text, not a validity
     * window.
     */
    private val flexibleTicketType = "flexible"
    /**
     * Used only by describeExpiry; formatDate builds its own formatters on each call.
     */
    private val shortDateFormatter = DateFormats.ofPattern("dd/MM/yy")
    private val logger = Logger2("JourneyDataMapper")


    /**
     * Maps each reservation into a card. Transaction number, import flag, hasSytano and
     * reservation kind come from the transaction, so all its reservations share them.
     * getReservationKind runs inside the lambda, so its precondition on sytaNo applies once per
     * reservation.
     */
    override fun reservationOnlyTickets(reservationOnlyTransaction: ReservationOnlyTransaction, actionCards: ArrayList<CachedObviVioDataResponse>?): ArrayList<JourneyData> {
        return reservationOnlyTransaction.reservations.map{ reservationOnlyJourney ->
            reservationOnlyJourneyData(
                reservationOnlyJourney,
                actionCards,
                reservationOnlyTransaction.transactionNumber,
                reservationOnlyTransaction.isThirdPartyImport,
                hasSytano(reservationOnlyTransaction.sytaNo),
                getReservationKind(reservationOnlyTransaction.sytaNo)
            )
        } as ArrayList<JourneyData>
    }

    /**
     * Builds the card for one point-to-point journey in three steps: match live data, pair it with
     * the legs, and decide whether check-in is open. The rest copies or formats journey fields. A
     * null journeyLegs means no live data, a null legsWithLiveData and hasSeatReservation false.
     */
    override fun transactionJourneyData(
        journey: TransactionJourney,
        actionCards: ArrayList<CachedObviVioDataResponse>?,
        transactionNumber: String,
        collectionReference: String?,
        fulfilmentType: String,
        isThirdPartyImport: Boolean?,
        hasSytano: Boolean
    ): JourneyData {
        // Matching runs only when the journey has legs. It is skipped and logged when both
        // departure and arrival are null or empty, because buildActionCard would then get no times
        // at all.
        val actionCardLegAndJourneyData: ObviVioData? = journey.journeyLegs?.let {
            if (journey.departureDateTime.isNullOrEmpty() && journey.arrivalDateTime.isNullOrEmpty()) {
                val errorMessage =
                    "Attempted to match live data to open return ticket. transactionNumber: " + transactionNumber + ", journeyNumber " + journey.journeyNumber
                // The problem is logged, not thrown, so the card is still built, just without live
                // data.
                logger.logExceptionWithDefaults(Exception(errorMessage))
                null
            } else {
                liveDataMatcher.buildActionCard(
                    actionCards,
                    it,
                    journey.departureDateTime,
                    journey.arrivalDateTime
                )
            }
        }

        // Each leg takes the first leg-level entry with the same obviVioId, or null when none
        // matches. The list itself is null when the journey has no legs.
        val legsWithLiveData = journey.journeyLegs?.map { leg ->
            LegWithLiveData(
                leg,
                actionCardLegAndJourneyData?.legLevelLiveData?.find { it.obviVioId == leg.obviVioId }
            )
        }

        // Check-in is only offered between the configured offsets around the departure time
        val departureDateTime = journey.departureDateTime
        var isCheckInWindowOpen = false
        // Both the settings switch and the journey's own eligibility are needed. Otherwise
        // showCheckInButton stays false whatever the time.
        if (settings.isCheckInEnabled() && journey.isEligibleForCheckIn) {
            val windowStart = settings.checkInWindowStart()
            val windowEnd = settings.checkInWindowEnd()
            val now = clock.now()
            // A null departure keeps the window closed even when check-in is enabled and the
            // journey is eligible.
            if (departureDateTime != null) {
                // Departure becomes UTC unix milliseconds so it can be compared directly with the
                // clock's value.
                val departure = dateUtils.parseDateTime(departureDateTime).utc.unixMillis
                val windowStartOffset = ThresholdValues.ofMinutes(windowStart)
                val windowEndOffset = ThresholdValues.ofMinutes(windowEnd)
                // Both bounds are strict, so at exactly the start or end bound the button stays
                // hidden. For example, if the two offsets put the bounds at 11:30 and 12:10, now
                // must lie strictly between them.
                isCheckInWindowOpen = now > TimeUtils.add(departure, 0, windowStartOffset) &&
                        now < TimeUtils.add(departure, 0, windowEndOffset)
            }
        }

        // journeyCardType here is a fixed per-builder value (1 point-to-point, 2 reservation-only, 3
        // expired flexi season, 4 expired day pass), while ticketClass carries the journey's
        // own class. An unrecognised fulfilment type becomes fulfilment 3 in this builder.
        return JourneyData(
            transactionNumber,
            collectionReference,
            journey.journeyNumber,
            journey.eTicketUtns,
            originStation = StationResponse(
                journey.originStation,
                journey.originCrs,
                journey.originNlc
            ),
            destinationStation = StationResponse(
                journey.destinationStation,
                journey.destinationCrs,
                journey.destinationNlc
            ),
            arrivalTime = formatTime(journey.arrivalDateTime),
            departureTime = formatTime(journey.departureDateTime),
            departureDay = formatValidity(
                journey.departureDateTime,
                journey.validityStartDateTime,
                journey.validityExpiryDateTime,
                journey.ticketType,
                transactionNumber,
                journey.originStation,
                journey.journeyNumber
            ),
            validityInformation = describeOpenReturnValidity(
                journey.validityExpiryDisplayDate,
                journey.validityExpiryDateTime,
                journey.validityStartDateTime,
                journey.ticketType
            ),
            numberOfPassengers = journey.numberOfPassengers,
            numberOfAdults = journey.numberOfAdults,
            numberOfChildren = journey.numberOfChildren,
            numberOfChanges = journey.numberOfChanges,
            showCheckInButton = isCheckInWindowOpen,
            isEligibleForCheckIn = journey.isEligibleForCheckIn,
            isEligibleForChangeOfJourney = journey.isEligibleForChangeOfJourney,
            journeyDuration = journey.journeyDuration,
            journeyDirection = journey.journeyDirection,
            validityStartDateTime = DimensionUtils.parseDate(zone, journey.validityStartDateTime),
            validityExpiryDateTime = DimensionUtils.parseDate(zone, journey.validityExpiryDateTime),
            fulfilment = formatFulfilmentType(fulfilmentType).let { if (it == 0) 3 else it },
            canHideJourney = journey.ticketType.let { it == openTicketType || it == flexibleTicketType },
            isFlexibleJourney = journey.ticketType.let { it == openTicketType || it == flexibleTicketType },
            hasSeatReservation = journey.journeyLegs?.let { hasSeatReservation(it) } ?: false,
            legsWithLiveData = legsWithLiveData,
            obviVioInformation = actionCardLegAndJourneyData?.journeyLevelLiveData,
            pairedOutboundInbound = journey.pairedOutboundInbound,
            torneNo = journey.torneNo,
            ticketType = journey.ticketType,
            ticketName = journey.ticketName,
            departureDateTime = journey.departureDateTime?.let {DimensionUtils.parseDate(zone, it)},
            arrivalDateTime = journey.arrivalDateTime?.let {DimensionUtils.parseDate(zone, it)},
            journeyCardType = 1,
            timetableNotification = journey.timetableNotification,
            reservationNotification = journey.reservationNotification,
            parentTransactionNumber = null,
            railcards = journey.railcards,
            ticketCategory = journey.ticketCategory,
            ticketClass = journey.ticketClass,
            fareInPennies = journey.fareInPennies,
            ticketNumbers = journey.ticketNumbers,
            journeySignature = journey.journeySignature,
            fareSignature = journey.fareSignature,
            changeOfJourneyIneligibleReasons = journey.changeOfJourneyIneligibleReasons,
            changeOfJourneyLeadTimeExpiryDateTime = journey.changeOfJourneyLeadTimeExpiryDateTime?.let { DimensionUtils.parseDate(zone, it) },
            isEligibleForWaiveDeltaFare = journey.isEligibleForWaiveDeltaFare,
            changeOfJourneyOriginalJourney = journey.changeOfJourneyOriginalJourney,
            totalPricePaid = journey.totalPricePaid,
            flexWindowStart = journey.flexWindowStart?.let { DimensionUtils.parseDate(zone, it) },
            flexWindowEnd = journey.flexWindowEnd?.let { DimensionUtils.parseDate(zone, it) },
            isThirdPartyImport = isThirdPartyImport ?: false,
            flexiAvailableServices = journey.flexiAvailableServices,
            hasSytano = hasSytano,
        )
    }

    /**
     * Maps every journey of the transaction. Collection reference, fulfilment type, import flag
     * and hasSytano come from the transaction, so all its cards share them. A sytaNo sets
     * hasSytano, but point-to-point cards get no reservation kind.
     */
    override fun pointToPointTickets(pointToPointTransaction: PointToPointTransaction, actionCards: ArrayList<CachedObviVioDataResponse>?): ArrayList<JourneyData> {
        return pointToPointTransaction.journeys.map { transactionJourney ->
            transactionJourneyData(
                transactionJourney,
                actionCards,
                pointToPointTransaction.transactionNumber,
                pointToPointTransaction.collectionReference,
                pointToPointTransaction.fulfilmentType,
                pointToPointTransaction.isThirdPartyImport,
                hasSytano(pointToPointTransaction.sytaNo)
            )
        } as ArrayList<JourneyData>
    }

    /**
     * Summary for a day pass. An unrecognised fulfilment type falls back to fulfilment 1, and
     * productType 2 distinguishes it from a flexi season's 1.
     */
    override fun dayPassSummary(dayPassTransaction: DayPassTransaction): UpcomingFlexiData {
        // The day pass keeps its own UTNs and parent flexi season number. numberAvailablePasses is
        // null because only the flexi season summary counts passes.
        return UpcomingFlexiData(
            productType = 2,
            transactionNumber = dayPassTransaction.transactionNumber,
            journeyNumber = dayPassTransaction.journeyNumber,
            utns = dayPassTransaction.utns,
            parentTransactionNumber = dayPassTransaction.parentFlexiSeasonTransactionNumber,
            originStation = StationResponse(
                dayPassTransaction.originStation,
                dayPassTransaction.originCrs,
                dayPassTransaction.originNlc
            ),
            destinationStation = StationResponse(
                dayPassTransaction.destinationStation,
                dayPassTransaction.destinationCrs,
                dayPassTransaction.destinationNlc
            ),
            validityStartDateTime = DimensionUtils.parseDate(DateTimeUtils.ISO_FORMAT, dayPassTransaction.startDateTime),
            validityExpiryDateTime = DimensionUtils.parseDate(DateTimeUtils.ISO_FORMAT, dayPassTransaction.expiryDateTime),
            fulfilment = formatFulfilmentType(dayPassTransaction.fulfilmentType).let { if (it == 0) 1 else it },
            numberAvailablePasses = null,
            isThirdPartyImport = dayPassTransaction.isThirdPartyImport ?: false
        )
    }

    /**
     * Fulfilment is fixed at 5 here, not derived from any fulfilment type. Available passes are
     * total minus activated: 10 bought and 3 activated leaves 7. The difference is passed on
     * exactly as computed.
     */
    override fun flexiSeasonSummary(flexiSeasonTransaction: FlexiSeasonTransaction): UpcomingFlexiData {
        return UpcomingFlexiData(
            productType = 1,
            transactionNumber = flexiSeasonTransaction.transactionNumber,
            journeyNumber = flexiSeasonTransaction.journeyNumber,
            utns = null,
            parentTransactionNumber = null,
            originStation = StationResponse(
                flexiSeasonTransaction.originStation,
                flexiSeasonTransaction.originCrs,
                flexiSeasonTransaction.originNlc
            ),
            destinationStation = StationResponse(
                flexiSeasonTransaction.destinationStation,
                flexiSeasonTransaction.destinationCrs,
                flexiSeasonTransaction.destinationNlc
            ),
            validityStartDateTime = DimensionUtils.parseDate(DateTimeUtils.ISO_FORMAT, flexiSeasonTransaction.startDateTime),
            validityExpiryDateTime = DimensionUtils.parseDate(DateTimeUtils.ISO_FORMAT, flexiSeasonTransaction.expiryDateTime),
            fulfilment = 5,
            numberAvailablePasses = flexiSeasonTransaction.totalNumberDayPasses - flexiSeasonTransaction.numberActivatedDayPasses,
            isThirdPartyImport = flexiSeasonTransaction.isThirdPartyImport ?: false
        )
    }

    /**
     * Expiry is parsed once and used both for the expiry text and the validityExpiryDateTime field. Counts
     * are fixed at one adult and no children.
     */
    override fun flexiSeasonJourneyData(expiredFlexiSeasonTransaction: FlexiSeasonTransaction): JourneyData {
        val expiryDateTime = DimensionUtils.parseDate(zone, expiredFlexiSeasonTransaction.expiryDateTime)

        // departureDay carries a status text from validityStatus instead of a day, and
        // validityInformation comes from describeExpiry. Times, legs, live data and all
        // change-of-journey fields are null, and check-in is never shown.
        return JourneyData(
            transactionNumber = expiredFlexiSeasonTransaction.transactionNumber,
            collectionReference = null,
            journeyNumber = expiredFlexiSeasonTransaction.journeyNumber,
            utns = null,
            originStation = StationResponse(
                expiredFlexiSeasonTransaction.originStation,
                expiredFlexiSeasonTransaction.originCrs,
                expiredFlexiSeasonTransaction.originNlc
            ),
            destinationStation = StationResponse(
                expiredFlexiSeasonTransaction.destinationStation,
                expiredFlexiSeasonTransaction.destinationCrs,
                expiredFlexiSeasonTransaction.destinationNlc
            ),
            arrivalTime = null,
            departureTime = null,
            departureDay = validityStatus(
                expiredFlexiSeasonTransaction.startDateTime,
                expiredFlexiSeasonTransaction.expiryDateTime,
                expiredFlexiSeasonTransaction.transactionNumber,
                expiredFlexiSeasonTransaction.journeyNumber,
                expiredFlexiSeasonTransaction.originStation
            ),
            validityInformation = describeExpiry(expiryDateTime),
            numberOfPassengers = 1,
            numberOfAdults = 1,
            numberOfChildren = 0,
            numberOfChanges = null,
            showCheckInButton = false,
            isEligibleForCheckIn = false,
            isEligibleForChangeOfJourney = false,
            journeyDuration = null,
            journeyDirection = null,
            validityStartDateTime = DimensionUtils.parseDate(zone, expiredFlexiSeasonTransaction.startDateTime),
            validityExpiryDateTime = expiryDateTime,
            fulfilment = 5,
            canHideJourney = false,
            isFlexibleJourney = false,
            hasSeatReservation = false,
            legsWithLiveData = null,
            obviVioInformation = null,
            pairedOutboundInbound = null,
            torneNo = null,
            ticketType = null,
            ticketName = null,
            departureDateTime = null,
            arrivalDateTime = null,
            journeyCardType = 3,
            timetableNotification = null,
            reservationNotification = null,
            parentTransactionNumber = null,
            railcards = null,
            ticketCategory = null,
            ticketClass = expiredFlexiSeasonTransaction.ticketClass,
            fareInPennies = null,
            ticketNumbers = null,
            journeySignature = null,
            fareSignature = null,
            changeOfJourneyIneligibleReasons = null,
            changeOfJourneyLeadTimeExpiryDateTime = null,
            isEligibleForWaiveDeltaFare = null,
            changeOfJourneyOriginalJourney = null,
            totalPricePaid = null,
            flexWindowStart = null,
            flexWindowEnd = null,
            isThirdPartyImport = expiredFlexiSeasonTransaction.isThirdPartyImport,
            flexiAvailableServices = null,
            hasSytano = false
        )
    }

    /**
     * Like the expired flexi season, but it keeps the UTNs and parent flexi season number, and its
     * fulfilment follows the fulfilment type, falling back to 1.
     */
    override fun dayPassJourneyData(expiredDayPassTransaction: DayPassTransaction): JourneyData {
        val expiryDateTime = DimensionUtils.parseDate(zone, expiredDayPassTransaction.expiryDateTime)

        // Card type 4 and the parent flexi season number set this card apart from the expired
        // flexi season card. The same validityStatus and describeExpiry texts apply.
        return JourneyData(
            transactionNumber = expiredDayPassTransaction.transactionNumber,
            collectionReference = null,
            journeyNumber = expiredDayPassTransaction.journeyNumber,
            utns = expiredDayPassTransaction.utns,
            originStation = StationResponse(
                expiredDayPassTransaction.originStation,
                expiredDayPassTransaction.originCrs,
                expiredDayPassTransaction.originNlc
            ),
            destinationStation = StationResponse(
                expiredDayPassTransaction.destinationStation,
                expiredDayPassTransaction.destinationCrs,
                expiredDayPassTransaction.destinationNlc
            ),
            arrivalTime = null,
            departureTime = null,
            departureDay = validityStatus(
                expiredDayPassTransaction.startDateTime,
                expiredDayPassTransaction.expiryDateTime,
                expiredDayPassTransaction.transactionNumber,
                expiredDayPassTransaction.journeyNumber,
                expiredDayPassTransaction.originStation
            ),
            validityInformation = describeExpiry(expiryDateTime),
            numberOfPassengers = 1,
            numberOfAdults = 1,
            numberOfChildren = 0,
            numberOfChanges = null,
            showCheckInButton = false,
            isEligibleForCheckIn = false,
            isEligibleForChangeOfJourney = false,
            journeyDuration = null,
            journeyDirection = null,
            validityStartDateTime = DimensionUtils.parseDate(zone, expiredDayPassTransaction.startDateTime),
            validityExpiryDateTime = expiryDateTime,
            fulfilment = formatFulfilmentType(expiredDayPassTransaction.fulfilmentType).let { if (it == 0) 1 else it },
            canHideJourney = false,
            isFlexibleJourney = false,
            hasSeatReservation = false,
            legsWithLiveData = null,
            obviVioInformation = null,
            pairedOutboundInbound = null,
            torneNo = null,
            ticketType = null,
            ticketName = null,
            departureDateTime = null,
            arrivalDateTime = null,
            journeyCardType = 4,
            timetableNotification = null,
            reservationNotification = null,
            railcards = null,
            parentTransactionNumber = expiredDayPassTransaction.parentFlexiSeasonTransactionNumber,
            ticketCategory = null,
            ticketClass = expiredDayPassTransaction.ticketClass,
            fareInPennies = null,
            ticketNumbers = null,
            journeySignature = null,
            fareSignature = null,
            changeOfJourneyIneligibleReasons = null,
            changeOfJourneyLeadTimeExpiryDateTime = null,
            isEligibleForWaiveDeltaFare = null,
            changeOfJourneyOriginalJourney = null,
            totalPricePaid = null,
            flexWindowStart = null,
            flexWindowEnd = null,
            isThirdPartyImport = expiredDayPassTransaction.isThirdPartyImport,
            flexiAvailableServices = null,
            hasSytano = false
        )
    }

    /**
     * Builds the card for one reservation-only journey. Unlike transactionJourneyData, the legs
     * here are a non-null list, so matching always runs and legsWithLiveData is always a list.
     * Check-in is never offered, and the validity start and expiry are simply the departure and
     * arrival times.
     */
    override fun reservationOnlyJourneyData(
        reservationOnlyJourney: ReservationOnlyJourney,
        actionCards: ArrayList<CachedObviVioDataResponse>?,
        transactionNumber: String,
        isThirdPartyImport: Boolean?,
        hasSytano: Boolean,
        reservationKind: ReservationKind?
    ): JourneyData {
        // buildActionCard may return null; then every leg gets null live data and
        // obviVioInformation is null.
        val actionCardLegAndJourneyData = liveDataMatcher.buildActionCard(
            actionCards,
            reservationOnlyJourney.journeyLegs,
            reservationOnlyJourney.departureDateTime,
            reservationOnlyJourney.arrivalDateTime
        )

        val legsWithLiveData = reservationOnlyJourney.journeyLegs.map { leg ->
            LegWithLiveData(
                leg,
                actionCardLegAndJourneyData?.legLevelLiveData?.find { it.obviVioId == leg.obviVioId }
            )
        }

        // ISO-8601 style duration, with a zero hour part dropped ("PT0H5M" -> "PT5M")
        val durationMinutes = (DimensionUtils.parseDate(zone, reservationOnlyJourney.arrivalDateTime).millisSince(DimensionUtils.parseDate(zone, reservationOnlyJourney.departureDateTime)) / 60000).toInt()
        // 85 minutes gives 85 / 60 = 1 and 85 % 60 = 25, so "PT1H25M". 45 minutes gives "PT0H45M",
        // which the next line trims to "PT45M". The division by 60000 truncates, so leftover
        // seconds are dropped.
        val formattedDuration = "PT${durationMinutes / 60}H${durationMinutes % 60}M"
        val finalFormattedDuration = formattedDuration.replace("T0H", "T")

        // The ticket type "reservation only" is never "open", so formatValidity takes the
        // departure-date branch, giving for example "Today". The journey number 0 only fills that
        // parameter, because that branch does not read it. numberOfChanges is legs minus one, so
        // one leg gives 0 and an empty list gives -1.
        return JourneyData(
            transactionNumber = transactionNumber,
            collectionReference = null,
            journeyNumber = reservationOnlyJourney.journeyNumber,
            utns = null,
            originStation = reservationOnlyJourney.originStation,
            destinationStation = reservationOnlyJourney.destinationStation,
            departureDay = formatValidity(
                reservationOnlyJourney.departureDateTime,
                null,
                null,
                "reservation only",
                transactionNumber,
                reservationOnlyJourney.originStation.displayName,
                0
            ),
            departureTime = formatTime(reservationOnlyJourney.departureDateTime),
            arrivalTime = formatTime(reservationOnlyJourney.arrivalDateTime),
            validityInformation = null,
            numberOfPassengers = null,
            numberOfAdults = null,
            numberOfChildren = null,
            numberOfChanges = reservationOnlyJourney.journeyLegs.size - 1,
            showCheckInButton = false,
            isEligibleForCheckIn = false,
            isEligibleForChangeOfJourney = false,
            journeyDuration = finalFormattedDuration,
            journeyDirection = null,
            validityStartDateTime = DimensionUtils.parseDate(zone, reservationOnlyJourney.departureDateTime),
            validityExpiryDateTime = DimensionUtils.parseDate(zone, reservationOnlyJourney.arrivalDateTime),
            fulfilment = 4,
            canHideJourney = false,
            isFlexibleJourney = false,
            hasSeatReservation = hasSeatReservation(reservationOnlyJourney.journeyLegs),
            legsWithLiveData = legsWithLiveData,
            obviVioInformation = actionCardLegAndJourneyData?.journeyLevelLiveData,
            pairedOutboundInbound = null,
            torneNo = null,
            ticketType = null,
            ticketName = null,
            departureDateTime = DimensionUtils.parseDate(zone, reservationOnlyJourney.departureDateTime),
            arrivalDateTime = DimensionUtils.parseDate(zone, reservationOnlyJourney.arrivalDateTime),
            journeyCardType = 2,
            timetableNotification = null,
            reservationNotification = null,
            parentTransactionNumber = null,
            railcards = null,
            ticketCategory = null,
            ticketClass = reservationOnlyJourney.ticketClass,
            fareInPennies = null,
            ticketNumbers = null,
            journeySignature = null,
            fareSignature = null,
            changeOfJourneyIneligibleReasons = null,
            changeOfJourneyLeadTimeExpiryDateTime = null,
            isEligibleForWaiveDeltaFare = null,
            changeOfJourneyOriginalJourney = null,
            totalPricePaid = null,
            flexWindowStart = null,
            flexWindowEnd = null,
            isThirdPartyImport = isThirdPartyImport ?: false,
            flexiAvailableServices = null,
            hasSytano = hasSytano,
            reservationType = reservationKind
        )
    }

    /**
     * Takes the first rule that matches. displayDateOnly forces dd/MM/yy. Otherwise the same day
     * as now reads "today", the case where isSameDayAs holds reads "tomorrow", and anything else
     * reads like "Mon 3 Jun" from the EEE d MMM pattern. formalDateText capitalises only the first
     * letter, so "today" becomes "Today" and dd/MM/yy output is unchanged.
     */
    private fun formatDate(
        date: TimeInstant,
        displayDateOnly: Boolean,
        formalDateText: Boolean
    ): String {
        val now = clock.now()
        val dateText = when {
            displayDateOnly -> DateFormats.ofPattern("dd/MM/yy").format(date)
            dateUtils.isSameDay(now, date) -> "today"
            dateUtils.isSameDayAs(now, date) -> "tomorrow"
            else -> DateFormats.ofPattern("EEE d MMM").format(date)
        }
        return if (formalDateText) TextUtils2.capitalizeFirst(dateText) else dateText
    }

    /**
     * Reads "Expired: " plus the dd/MM/yy expiry when isBeforeDateTime(now, expiry) holds, the
     * same test validityStatus uses for "No longer valid". In every other case it reads "All day
     * passes used".
     */
    private fun describeExpiry(agentDateTime: TimeInstant): String {
        val now = clock.now()
        return if (dateUtils.isBeforeDateTime(now, agentDateTime)) {
            "Expired: ${shortDateFormatter.format(agentDateTime)}"
        } else {
            "All day passes used"
        }
    }

    /**
     * Null or empty input yields null, so a card without a time shows none. Any other text is
     * parsed with the API format and shown as 24-hour HH:mm.
     */
    private fun formatTime(value: String?): String? {
        return if (!value.isNullOrEmpty()) {
            DateFormats.ofPattern("HH:mm").format(DimensionUtils.parseDate(zone, value))
        } else {
            null
        }
    }

    /**
     * Chooses the departureDay text. Open tickets are described by their validity window through
     * validityStatus, which needs both start and expiry. Every other type, flexible included,
     * shows the departure day through formatDate with a capital first letter, such as "Today" or
     * "Tomorrow". A missing value prints an error and yields "Unknown" instead of throwing.
     */
    private fun formatValidity(
        departureDateTime: String?,
        validityStartDateTime: String?,
        validityExpiryDateTime: String?,
        ticketType: String?,
        transactionNumber: String?,
        originStationName: String?,
        journeyNumber: Int
    ): String {
        return if (ticketType == openTicketType) {
            if (validityStartDateTime.isNullOrEmpty()) {
                println("Error: validityStartDateTime unavailable for fixed ticket!")
                "Unknown"
            } else if (validityExpiryDateTime.isNullOrEmpty()) {
                println("Error: validityExpiryDateTime unavailable for fixed ticket!")
                "Unknown"
            } else {
                validityStatus(
                    validityStartDateTime,
                    validityExpiryDateTime,
                    transactionNumber,
                    journeyNumber,
                    originStationName
                )
            }
        } else {
            if (departureDateTime.isNullOrEmpty()) {
                println("Error: departureDateTime unavailable for fixed ticket!")
                "Unknown"
            } else formatDate(
                DimensionUtils.parseDate(zone, departureDateTime),
                false,
                true
            )
        }
    }

    /**
     * Returns a sentence only for open tickets that have a display date; every other case returns
     * null. An open ticket without a display date also prints an error. The sentence is the ticket
     * name, the ticket label and one of three states worded by settings: expired, valid between
     * start and display date, or valid until the display date.
     */
    private fun describeOpenReturnValidity(
        validityExpiryDisplayDate: String?,
        validityExpiryDateTime: String?,
        validityStartDateTime: String?,
        ticketType: String?,
    ): String? {
        if (ticketType != openTicketType || validityExpiryDisplayDate.isNullOrEmpty()) {
            if (ticketType == openTicketType) {
                println("Error: validityExpiryDisplayDate unavailable for open return!")
            }
            return null
        }

        val now = clock.now()

        val validityExpiryDateTimeParsed = DimensionUtils.parseDate(zone, validityExpiryDateTime)
        val isExpired = dateUtils.isBeforeDateTime(now, validityExpiryDateTimeParsed)

        // This copy of the start is used only for display. hasStarted below parses the start again
        // with the API format.
        val validityStartDateTimeParsed = DimensionUtils.parseDate(
            DateFormats.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
            validityStartDateTime
        )

        val validityExpiryDisplayDateParsed = DimensionUtils.parseDate(
            DateFormats.ofPattern("yyyy-MM-dd"),
            validityExpiryDisplayDate
        )

        // Counts as started when isBeforeDateTime holds for the start or the start falls on
        // today's date. A ticket starting later today therefore already counts as started.
        val hasStarted = dateUtils.isBeforeDateTime(now, DimensionUtils.parseDate(zone, validityStartDateTime)) ||
                dateUtils.isSameDay(now, DimensionUtils.parseDate(zone, validityStartDateTime))

        // Counts as expiring today when now falls on the expiry day or on the day before it. When
        // it does, the date below is shown as relative text instead of dd/MM/yy.
        val expiresToday = dateUtils.isSameDay(now, DimensionUtils.parseDate(zone, validityExpiryDateTime)) ||
                dateUtils.isSameDay(now, DimensionUtils.parseDate(zone, validityExpiryDateTime).plus(ThresholdValues.ofDays(-1)))
        val ticketTypeName = when (ticketType) {
            "advance" -> "Advance"
            "open" -> "Open Return"
            "flexible" -> "Flexible"
            else -> ""
        }

        // The checks run in order, so an expired ticket never shows its dates, and the "valid
        // between" form appears only before the start day. In the "valid until" form, expiresToday
        // turns off displayDateOnly. The display date then reads "today" or "tomorrow" in
        // lowercase, because formalDateText is false.
        return when {
            isExpired -> "$ticketTypeName ${settings.ticketLabel()} ${settings.expiredLabel()}"
            !hasStarted -> "$ticketTypeName ${settings.ticketLabel()} ${settings.validBetweenLabel()} ${formatDate(validityStartDateTimeParsed, true, false)} - ${formatDate(validityExpiryDisplayDateParsed, true, false)}"
            else -> "$ticketTypeName ${settings.ticketLabel()} ${settings.validUntilLabel()} ${formatDate(validityExpiryDisplayDateParsed, !expiresToday, false)}"
        }
    }

    /**
     * Status for validity-window tickets, checked in order: expired, used, started, starting
     * tomorrow, otherwise a start date. A ticket that is both used and expired therefore reads "No
     * longer valid", because expiry is checked first.
     */
    private fun validityStatus(
        startDateTime: String?,
        expiryDateTime: String?,
        transactionNumber: String?,
        journeyNumber: Int,
        originStationName: String?,
    ): String {
        val startDateTimeParsed = DimensionUtils.parseDate(zone, startDateTime)
        val expiryDateTimeParsed = DimensionUtils.parseDate(zone, expiryDateTime)
        val now = clock.now()

        return when {
            dateUtils.isBeforeDateTime(now, expiryDateTimeParsed) -> "No longer valid"
            // The used lookup keys on transaction number, journey number and origin station name,
            // with null text replaced by an empty string.
            ticketUsageChecker.contains(transactionNumber.orEmpty(), journeyNumber, originStationName.orEmpty()) -> "Ticket used"
            // Compares calendar day numbers, so a start on today or any earlier day reads "Valid
            // today".
            TimeUtils.dayNumber(startDateTimeParsed.local) <= TimeUtils.dayNumber(now) -> "Valid today"
            // In the last case the start is shown as dd/MM/yy after "Valid from"; capitalising
            // leaves the digits unchanged.
            dateUtils.isSameDayAs(now, startDateTimeParsed) -> "Valid from tomorrow"
            else -> "Valid from ${formatDate(DimensionUtils.parseDate(zone, startDateTime), true, true)}"
        }
    }

    /**
     * True exactly when the transaction carries sytaNo details, whatever they contain.
     */
    private fun hasSytano(sytaNo: ETicketDetailsResponse?): Boolean {
        if (sytaNo != null) return true
        return false
    }

    /**
     * Only the first eTicketDetails entry decides. Its ticketType must equal "Cycle Reservation"
     * or "Seat Reservation" exactly to give a kind; any other value gives null. A non-null sytaNo
     * needs at least one entry, and the first must be a TrainETicketDetails, or the index or the
     * cast throws.
     */
    private fun getReservationKind(sytaNo: ETicketDetailsResponse?): ReservationKind? {
        if (sytaNo != null) {
            val ticketDetail = sytaNo.eTicketDetails[0] as TrainETicketDetails
            return when {
                ticketDetail.ticketType == "Cycle Reservation" ->
                    ReservationKind.BIKE_RESERVATION

                ticketDetail.ticketType == "Seat Reservation" ->
                    ReservationKind.SEAT_RESERVATION

                else -> {
                    null
                }
            }
        }

        return null
    }

    // The day and order checks take the clock's milliseconds and parsed times.
    private fun DateTimeUtils.isSameDay(now: Double, time: TimeInstant) = isSameDay(DateTime.fromUnix(now), time.toDateTimeTz())
    private fun DateTimeUtils.isSameDayAs(now: Double, time: TimeInstant) = isSameDayAs(DateTime.fromUnix(now), time.toDateTimeTz())
    private fun DateTimeUtils.isBeforeDateTime(now: Double, time: TimeInstant) = isBeforeDateTime(DateTime.fromUnix(now), time.toDateTimeTz())
    // API times that may be absent; a missing one fails to parse like a malformed one.
    private fun DimensionUtils.parseDate(format: DateFormat, text: String?): TimeInstant = parseDate(format, text.orEmpty())

    /**
     * Helpers that read no instance state.
     */
    companion object {
        // Exact, case-sensitive match. 0 marks an unknown type, and each caller replaces it with
        // its own default: 3 for point-to-point journeys, 1 for day passes.
        private fun formatFulfilmentType(fulfilmentType: String?): Int {
            return when (fulfilmentType) {
                "Eticket" -> 1
                "TicketOnDeparture" -> 2
                else -> 0
            }
        }

        // Stops at the first leg with at least one reserved seat. A null or empty seat list counts
        // as no reservation, and an empty leg list gives false.
        private fun hasSeatReservation(journeyLegs: List<Leg>): Boolean {
            for (leg in journeyLegs) {
                if (leg.reservedSeats?.isNotEmpty() == true) {
                    return true
                }
            }
            return false
        }
    }
}
