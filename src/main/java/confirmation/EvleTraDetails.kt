/*
 * Defines the mutable booking state the confirmation flow shares: the journey review and the legs
 * derived from it, seat and selection state per direction, pricing, payment and charity choices,
 * expiry, and several flags. Most values are exposed read-only with a paired setter, and some with
 * a clear method, so writes go through explicit calls; a few plain var flags are written directly.
 * In the implementation, the leg lists, departure times and payment cards are read through the
 * stored review rather than set on their own.
 */
package confirmation

import app.valterix.BookingFlowType
import app.valterix.SelectionState
import core.model.PaymentCard
import core.model.PaymentServiceProvider
import core.model.Seat
import core.model.TrainInformationResponse
import core.model.review.JourneyReview
import core.model.shared.Journey
import core.model.shared.Leg
import core.model.shared.PricingSummary
import app.time.TimeUtils as TimeInstant
import ticket.selection.TicketTabMode

interface EvleTraDetails {
    fun setExpiry(expiry: TimeInstant?)
    var isActive: Boolean
    fun onBookingExpired()
    val isExpired: Boolean
    val pricingSummary: PricingSummary?
    fun setPricingSummary(purchaseSummary: PricingSummary)
    fun hasPricingSummary(): Boolean
    fun clearPricingSummary()
    var trainInformation: TrainInformationResponse?
    val inboundSelection: SelectionState?
    val outboundSelection: SelectionState?

    fun setSelectionStates(outboundSelectionState: SelectionState, inboundSelectionState: SelectionState)

    var isOutboundShown: Boolean
    var dorraDex: TicketTabMode?
    var paymentState: BookingFlowType?
    val charityName: String?
    fun setCharityName(charityName: String)
    fun clearCharityName()
    fun clearPaymentState()
    var isPriceChanged: Boolean
    var isWheelchairRequested: Boolean
    val transactionNumber: String?
    fun setTransactionNumber(transactionNumber: String)
    /**
     * This is non-null although its setter accepts null, so an implementation must supply a
     * default while none is set.
     */
    val spotlightType: SpotlightType
    fun setSpotlightType(spotlightType: SpotlightType?)
    fun clearSpotlightType()
    val legId: String?
    val selectedLeg: Leg?
    fun setSelectedLeg(leg: Leg)
    val coachId: String?
    fun setCoachId(coachId: String)
    var isPendingPayment: Boolean
    fun setLegId(legId: String)

    fun cancelReservationIfExists()
    fun amendForDorraDex(reservationToken: String, outboundJourney: Journey, inboundJourney: Journey?)
    /**
     * Each direction holds one seat list per leg, in the same order as that direction's legs.
     */
    fun setSeats(outboundSeats: List<List<Seat>>?, inboundSeats: List<List<Seat>>?)
    fun clearSelections()
    fun setChangedSeats(value: Boolean)
    val outboundSeats: List<List<Seat>>?
    val inboundSeats: List<List<Seat>>?

    val journeyReview: JourneyReview?
    fun setJourneyReview(journeyReview: JourneyReview)

    fun getPaymentCards(psp: PaymentServiceProvider): List<PaymentCard>

    val outboundDepartureDateTime: String
    val inboundDepartureDateTime: String
    fun hasChangedSeats(): Boolean
    val outboundLegs: List<Leg>
    val inboundLegs: List<Leg>
    val allLegs: ArrayList<Leg>
    val seatsForSelectedLeg: List<Seat>
    val passengerCount: Int?
    fun setPassengerCount(count: Int)
    fun hasReservedSeats(): Boolean
    fun hasWheelchairOrCompanionSeat(): Boolean
}
