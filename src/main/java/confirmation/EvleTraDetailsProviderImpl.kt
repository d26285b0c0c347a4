/*
 * Holds one booking's confirmation state in memory and acts as its own coroutine scope for
 * background work. Most fields are plain storage behind setters. The leg lists, departure times,
 * reserved-seat queries and payment cards are all read through the stored journey review, so they
 * read empty until setJourneyReview is called and change whenever amendForDorraDex replaces the
 * review. Expiry is compared against the clock on each read. Cancelling a reservation stops the
 * session timer and fires an asynchronous request, while booking expiry calls onStart on the timer
 * and reports an analytics event.
 */
package confirmation

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import app.booking.ui.Result
import app.callback.ProgressListener
import app.concurrency.RunnerContext
import app.valterix.BookingFlowType
import app.valterix.SelectionState
import `in`.CancelReservationRepository
import app.time.TimeUtils as TimeInstant
import app.time.TimeUtils
import core.model.PaymentCard
import core.model.PaymentServiceProvider
import core.model.Seat
import core.model.TrainInformationResponse
import core.model.review.JourneyReview
import core.model.shared.Journey
import core.model.shared.Leg
import core.model.shared.PricingSummary
import core.model.shared.ReservedSeat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ticket.selection.TicketTabMode

class EvleTraDetailsProviderImpl(
    private val dispatchers: RunnerContext,
    private val analyticsProvider: AnalyticsTracker,
    private val retailService: CancelReservationRepository,
    private val sessionTimer: ProgressListener,
) : EvleTraDetails, CoroutineScope {
    private val logger = Logger2("EvleTraDetailsProvider")

    /**
     * What is left to pay after vouchers and credit, in pennies, as the review shows it. The
     * payment step reads it as passengerCount: Google Pay's price, the request's displayed price.
     */
    fun setAmountToPay(amount: Int) = setPassengerCount(amount)
    /**
     * A SupervisorJob keeps one failed launch, such as a cancellation request, from cancelling the
     * scope and any later launches with it.
     */
    private val job = SupervisorJob()

    /**
     * Every launch from this class runs on the IO dispatcher under the shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatchers.ioDispatcher + job

    /**
     * Stays null until set, and setAmountToPay writes this same field.
     */
    override var passengerCount: Int? = null
        private set

    override fun setPassengerCount(count: Int) {
        passengerCount = count
    }

    override var dorraDex: TicketTabMode? = null
    override var isActive: Boolean = true
    override var transactionNumber: String? = null
        private set

    override fun setTransactionNumber(transactionNumber: String) {
        this.transactionNumber = transactionNumber
    }

    private var spotlight: SpotlightType? = null
    /**
     * Falls back to Other while unset, after clearSpotlightType, or after setSpotlightType(null),
     * which acts the same as clearing.
     */
    override val spotlightType: SpotlightType
        get() = spotlight ?: SpotlightType.Other

    override fun setSpotlightType(spotlightType: SpotlightType?) {
        spotlight = spotlightType
    }

    override fun clearSpotlightType() {
        spotlight = null
    }

    override var legId: String? = null
        private set

    override fun setLegId(legId: String) {
        this.legId = legId
    }

    override var trainInformation: TrainInformationResponse? = null
    override var isPendingPayment: Boolean = false

    private var expiry: TimeInstant? = null
    override fun setExpiry(expiry: TimeInstant?) {
        this.expiry = expiry
    }

    override var selectedLeg: Leg? = null
        private set

    override fun setSelectedLeg(leg: Leg) {
        selectedLeg = leg
    }

    override var pricingSummary: PricingSummary? = null
        private set

    override fun setPricingSummary(purchaseSummary: PricingSummary) {
        pricingSummary = purchaseSummary
    }

    override var outboundSeats: List<List<Seat>>? = null
        private set
    override var inboundSeats: List<List<Seat>>? = null
        private set

    override var outboundSelection: SelectionState? = null
        private set
    override var inboundSelection: SelectionState? = null
        private set

    override fun setSelectionStates(outboundSelectionState: SelectionState, inboundSelectionState: SelectionState) {
        outboundSelection = outboundSelectionState
        inboundSelection = inboundSelectionState
    }

    /**
     * Returns an empty list when there is no review or it carries no payment options, so callers
     * never receive null.
     */
    override fun getPaymentCards(psp: PaymentServiceProvider): List<PaymentCard> = journeyReview?.paymentOptions?.getPaymentCards(psp).orEmpty()

    /**
     * Calls onStart on the session timer and then drops the expiry, so isExpired reads false until
     * a new expiry is set. It also logs an ErrorShown event tagged booking_expired.
     */
    override fun onBookingExpired() {
        sessionTimer.onStart()
        expiry = null
        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "booking_expired"))
    }

    override fun clearPaymentState() {
        paymentState = null
    }

    override fun clearPricingSummary() {
        pricingSummary = null
    }
    override var paymentState: BookingFlowType? = null
    override var charityName: String? = null
        private set

    override fun setCharityName(charityName: String) {
        this.charityName = charityName
    }

    /**
     * Read and written only through setChangedSeats and hasChangedSeats, so clearAll and
     * clearSelections leave it untouched.
     */
    private var changedSeats: Boolean = false
    override var coachId: String? = null
        private set

    override fun setCoachId(coachId: String) {
        this.coachId = coachId
    }

    override var isOutboundShown: Boolean = false
    override var isWheelchairRequested: Boolean = false

    override var isPriceChanged: Boolean = false

    /** The explore-deals flow sets isPriceChanged; other searches clear it. */
    fun isDealFinderResult() = isPriceChanged

    /** The review's optional extra, toggled on the review screen and added to the amount to pay. */
    private var optionalExtraSelected = false
    fun isOptionalExtraSelected() = optionalExtraSelected
    fun setOptionalExtraSelected(selected: Boolean) {
        optionalExtraSelected = selected
    }

    override fun setChangedSeats(value: Boolean) {
        changedSeats = value
    }

    override var journeyReview: JourneyReview? = null
        private set

    override fun setJourneyReview(journeyReview: JourneyReview) {
        this.journeyReview = journeyReview
    }

    override fun hasPricingSummary() = pricingSummary != null

    override fun clearCharityName() {
        charityName = null
    }

    /** Clears what a finished booking leaves: selections, pricing, payment state and charity. */
    fun clearAll() {
        clearSelections()
        clearPricingSummary()
        clearPaymentState()
        clearCharityName()
    }

    override fun clearSelections() {
        outboundSelection = null
        inboundSelection = null
    }

    override val outboundLegs: List<Leg>
        get() = journeyReview?.journeyDetails?.outbound?.journeyLegs ?: emptyList()

    override val inboundLegs: List<Leg>
        get() = journeyReview?.journeyDetails?.inbound?.journeyLegs ?: emptyList()

    // Outbound legs first, then inbound legs
    override val allLegs: ArrayList<Leg>
        get() = (outboundLegs + inboundLegs) as ArrayList<Leg>

    /**
     * Flattens every leg's reserved seats in allLegs order and rebuilds the list on each read. A
     * leg whose reservedSeats is null adds nothing, so two outbound seats plus a null inbound list
     * give a list of two.
     */
    val allReservedSeats: ArrayList<ReservedSeat>
        get() = allLegs.fold(arrayListOf<ReservedSeat>()) { acc, item ->
            acc.addAll(item.reservedSeats ?: emptyList())
            acc
        }

    override val seatsForSelectedLeg: List<Seat>
        get() {
            // Seat lists are indexed in parallel with legs, so the position of legId in the shown
            // direction's legs picks the list. With outbound shown, legs [A, B] and legId B, the
            // index is 1 and the result is outboundSeats[1].
            val index = (if (isOutboundShown) outboundLegs else inboundLegs).indexOfFirst {
                it.legId == legId
            }
            // A null or unmatched legId gives index -1, which getOrNull turns into null, as it
            // does for a missing or too-short seat list, so the result is then empty.
            return (if (isOutboundShown) outboundSeats else inboundSeats)?.getOrNull(index).orEmpty()
        }

    override fun hasReservedSeats() = allReservedSeats.isNotEmpty()

    /**
     * Flags compared with == true count null as false.
     */
    override fun hasWheelchairOrCompanionSeat() = allReservedSeats.any { it.isWheelchairSpace == true || it.isCompanionSeat == true }

    override val outboundDepartureDateTime: String
        get() = journeyReview?.journeyDetails?.outbound?.departureDateTime.orEmpty()

    override val inboundDepartureDateTime: String
        get() = journeyReview?.journeyDetails?.inbound?.departureDateTime.orEmpty()

    override fun hasChangedSeats() = changedSeats

    override fun setSeats(outboundSeats: List<List<Seat>>?, inboundSeats: List<List<Seat>>?) {
        this.outboundSeats = outboundSeats
        this.inboundSeats = inboundSeats
    }

    override val isExpired: Boolean
        get() {
            // The local copy lets the null check smart-cast. With no expiry set the booking is not
            // expired, and it counts as expired only once the current time is strictly after the
            // expiry.
            val expiry = expiry
            return expiry != null && TimeUtils.fromEpochMillis(System.currentTimeMillis()) > expiry
        }

    /**
     * Rebuilds the review with the new outbound and inbound journeys and the new reservation
     * token, and a null inboundJourney removes the inbound side. With no review stored, it only
     * logs a warning.
     */
    override fun amendForDorraDex(
        reservationToken: String,
        outboundJourney: Journey,
        inboundJourney: Journey?
    ) {
        journeyReview?.let {
            journeyReview = it.copy(
                journeyDetails = it.journeyDetails.copy(
                    outbound = outboundJourney,
                    inbound = inboundJourney
                ),
                reservationToken = reservationToken
            )
        } ?: logger.warn("Null journey review when trying to amend for passenger assist")
    }

    override fun cancelReservationIfExists() {
        // The session timer stops even when there is no review and so nothing to cancel.
        sessionTimer.onStop()

        journeyReview?.let {
            // The request runs in the background and this method returns before it finishes.
            // Success or failure is only logged, and the stored review is not cleared either way.
            launch {
                when (val result = retailService.cancelReservation(it.reservationToken)) {
                    is Result.Success -> logger.debug("Successfully cancelled reservation")
                    is Result.Failure -> logger.warn("Failed to cancel reservation, ignoring ${result.exception}")
                }
            }
        }
    }
}
