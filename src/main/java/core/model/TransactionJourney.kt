package core.model

import app.model.codec.ChangeOfJourneyIneligibleReasonSerializer
import core.model.extendedTalteNex.ExtendedTalteNex
import core.model.sytero.TicketClass
import core.model.shared.ChangeOfJourneyIneligibleReason
import core.model.shared.Leg
import app.sytero.TicketClassSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A journey belonging to a transaction.
 *
 * @property eTicketUtns eTicket UTNs of this journey, serialized as `utns`.
 * @property fareInPennies Fare in pennies.
 * @property ticketClass Ticket class, serialized with [TicketClassSerializer].
 * @property changeOfJourneyIneligibleReasons Reasons why this journey is not eligible for change of journey,
 *                                            each serialized with [ChangeOfJourneyIneligibleReasonSerializer].
 */
@Serializable
data class TransactionJourney(
    val journeyNumber: Int,
    // UTNs array for journey
    @SerialName("utns") val eTicketUtns: List<String>? = null,
    // Origin station and CRS/NLC code
    val originStation: String,
    val originCrs: String? = null,
    val originNlc: String? = null,
    // Destination station and CRS/NLC code
    val destinationStation: String,
    val destinationCrs: String? = null,
    val destinationNlc: String? = null,
    // Times
    val departureDateTime: String?,
    val arrivalDateTime: String?,
    // Validity dates
    val validityStartDateTime: String,
    val validityExpiryDateTime: String,
    // Journey legs
    val journeyLegs: List<Leg>? = null,
    // Ticket details
    val ticketType: String = "",
    val ticketCategory: String = "",
    val numberOfPassengers: Int? = null,
    val numberOfAdults: Int? = null,
    val numberOfChildren: Int? = null,
    val numberOfChanges: Int? = null,
    // Eligibility flags
    val isEligibleForCheckIn: Boolean = false,
    val isEligibleForChangeOfJourney: Boolean = false,
    // Other
    val journeyDuration: String?,
    val journeyDirection: String,
    val validityExpiryDisplayDate: String? = null,
    val pairedOutboundInbound: PairedOutboundInbound? = null,
    val torneNo: JourneyTorneNo? = null,
    @Serializable(with = TicketClassSerializer::class) val ticketClass: TicketClass,
    val timetableNotification: TimeTableNotification? = null,
    val reservationNotification: ReservationNotification? = null,
    val railcards: List<String>? = null,
    val fareInPennies: Int,
    val ticketNumbers: List<Int>? = null,
    val journeySignature: String? = null,
    val fareSignature: String,
    // Change of journey details
    val changeOfJourneyIneligibleReasons:
            List<@Serializable(with = ChangeOfJourneyIneligibleReasonSerializer::class)
            ChangeOfJourneyIneligibleReason>? = null,
    val changeOfJourneyLeadTimeExpiryDateTime: String? = null,
    val isEligibleForWaiveDeltaFare: Boolean? = null,
    val changeOfJourneyOriginalJourney: JourneyIdentifier? = null,
    val totalPricePaid: Int? = null,
    // Flex window
    val flexWindowStart: String? = null,
    val flexWindowEnd: String? = null,
    // TicketName
    val ticketName: String,
    // FlexiAvailableServices
    val flexiAvailableServices: List<ExtendedTalteNex>? = null
)
