/*
 * Holds the display and eligibility state of one journey within a ticket transaction: identifiers,
 * stations, times, passenger counts, check-in and change-of-journey flags, live-data legs and fare
 * details. Time values use TimeUtils under the alias TimeInstant. Most properties are nullable or
 * defaulted, so an instance can be built from partial source data. Some properties must still be
 * given a real value, such as the two stations, the validity start and expiry times and
 * ticketClass. Only isMatched and journeyMatchId are var, so they are the only properties that can
 * change after construction.
 */
package app.journey5

import core.model.JourneyIdentifier
import core.model.JourneyTorneNo
import core.model.PairedOutboundInbound
import core.model.ReservationNotification
import core.model.TimeTableNotification
import core.model.extendedTalteNex.ExtendedTalteNex
import core.model.sytero.TicketClass
import core.model.shared.ChangeOfJourneyIneligibleReason
import core.model.shared.StationResponse
import app.booking.ui.ReservationKind
import app.time.TimeUtils as TimeInstant
import app.obvivio.JourneyLevelLiveData

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable isMatched and journeyMatchId. Setting either one after an instance is stored in a
 * hash-based set or used as a map key changes its hash, so set them before that point. Nullable
 * parameters that have no default, such as departureTime or torneNo, must still be passed
 * explicitly, even as null.
 */
data class JourneyData(
    val transactionNumber: String,
    val collectionReference: String?,
    val journeyNumber: Int,
    val utns: List<String>?,
    val originStation: StationResponse,
    val destinationStation: StationResponse,
    val departureDay: String,
    val departureTime: String?,
    val arrivalTime: String?,
    val validityInformation: String?,
    val numberOfPassengers: Int?,
    val numberOfAdults: Int?,
    val numberOfChildren: Int?,
    val numberOfChanges: Int?,
    val showCheckInButton: Boolean = false,
    val isEligibleForCheckIn: Boolean = false,
    val isEligibleForChangeOfJourney: Boolean = false,
    val journeyDuration: String?,
    val journeyDirection: String?,
    val validityStartDateTime: TimeInstant,
    val validityExpiryDateTime: TimeInstant,
    val fulfilment: Int,
    val canHideJourney: Boolean,
    val isFlexibleJourney: Boolean,
    val hasSeatReservation: Boolean,
    var isMatched: Boolean = false,
    var journeyMatchId: String? = null,
    val legsWithLiveData: List<LegWithLiveData>?,
    val obviVioInformation: JourneyLevelLiveData?,
    val pairedOutboundInbound: PairedOutboundInbound? = null,
    val torneNo: JourneyTorneNo?,
    val ticketType: String?,
    val ticketName: String?,
    val obviVioIds: List<String>? = null,
    val departureDateTime: TimeInstant?,
    val arrivalDateTime: TimeInstant?,
    val isActiveJourneyCard: Boolean = false,
    val journeyCardType: Int,
    val timetableNotification: TimeTableNotification? = null,
    val reservationNotification: ReservationNotification? = null,
    val railcards: List<String>? = null,
    val parentTransactionNumber: String?,
    val ticketCategory: String? = null,
    val ticketClass: TicketClass,
    val fareInPennies: Int? = null,
    val ticketNumbers: List<Int>? = null,
    val journeySignature: String? = null,
    val fareSignature: String? = null,
    val changeOfJourneyIneligibleReasons: List<ChangeOfJourneyIneligibleReason>? = null,
    val changeOfJourneyLeadTimeExpiryDateTime: TimeInstant? = null,
    val isEligibleForWaiveDeltaFare: Boolean? = null,
    val changeOfJourneyOriginalJourney: JourneyIdentifier? = null,
    val totalPricePaid: Int? = null,
    val flexWindowStart: TimeInstant? = null,
    val flexWindowEnd: TimeInstant? = null,
    val isThirdPartyImport: Boolean? = false,
    val flexiAvailableServices: List<ExtendedTalteNex>? = null,
    val hasSytano: Boolean,
    val reservationType: ReservationKind? = null
)
