/*
 * Runs the flexing-fare flow. It decides whether a fare pair may be flexed, requests a reservation
 * review, binds the review into shared stores and analytics, and validates digital-flexing
 * reservations against the server. fetchFlexingFare passes its result to a caller-supplied
 * ReviewStore. bindReview stores the review in journeyReviewStore, which is the store
 * setValidationCallbacks later reads the review from, so validation fails immediately unless a
 * review was bound first. Validation runs as a coroutine in this object's own scope. The
 * constructor takes concrete implementations and keeps each one in a private field typed by its
 * interface.
 */
package app.booking

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.callback.FinishListener
import app.callback.ProgressListener
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.sytero.alternatetrains.FareSelectionState
import app.idle.IdleTimer
import app.dorradex.DorraDexView as DorraDexProvider
import app.dorradex.DorraDexProviderImpl
import app.payment2.PaymentMethodProvider
import app.payment2.PaymentMethodProviderImpl
import app.util.DimensionUtils
import app.util.DiscountUtils
import app.util.analyticsItems
import app.util.PriceFormatter
import confirmation.EvleTraDetails as EvleTraDetailsProvider
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketCategory
import core.model.sytero.TicketResponse
import core.model.review.JourneyReview
import core.model.shared.Leg
import core.repository.reservations.ValidateDigitalFlexingReservationRequest
import app.time.Clock
import app.time.DateFormatException
import datetime.DateFormats
import app.time.TimeUtils
import journey2.Journey
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import `in`.NetworkReviewJourneyRepository
import `in`.NetworkValidateDigitalFlexingReservationRepository
import `in`.ReviewJourneyRepository
import `in`.ValidateDigitalFlexingReservationRepository
import services.AppServices
import kotlin.coroutines.CoroutineContext

/**
 * ReservationHelper is another name for FlexingFareValidator, so code typed against either name
 * accepts this implementation.
 */
typealias ReservationHelper = FlexingFareValidator

class ReservationHelperImpl(
    journeyDetailsProvider: EvleTraDetailsProviderImpl,
    idleTimer: IdleTimer,
    basketManagerImpl: PaymentMethodProviderImpl,
    dorraDexProvider: DorraDexProviderImpl,
    fareSelectionState: FareSelectionState,
    appServices: AppServices,
    runnerContext: RunnerContextImpl,
    reviewRepository: NetworkReviewJourneyRepository,
    validationRepository: NetworkValidateDigitalFlexingReservationRepository,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    upgradeStateImpl: UpgradeStateImpl
) : FlexingFareValidator, CoroutineScope {

    private val journeyReviewStore: EvleTraDetailsProvider = journeyDetailsProvider

    private val expiryTimer: ProgressListener = idleTimer

    private val basketManager: PaymentMethodProvider = basketManagerImpl

    private val ticketCache: DorraDexProvider = dorraDexProvider

    private val ticketsSource: FareSelectionState = fareSelectionState

    private val analytics: AnalyticsTracker = appServices

    private val clock: Clock = Clock.System

    private val sessionProvider: RunnerContext = runnerContext

    private val reservationApi: ReviewJourneyRepository = reviewRepository

    private val validationApi: ValidateDigitalFlexingReservationRepository = validationRepository

    private val paymentSettings: SessionManager = sessionManager

    private val paymentProvider: SettingsStore = configManager

    private val originalJourneyStore: UpgradeState = upgradeStateImpl

    /**
     * A SupervisorJob keeps one failed validation coroutine from cancelling the scope or the other
     * launches.
     */
    private val job: CompletableJob = SupervisorJob()

    private val logger = Logger("ReservationHelper")

    /**
     * Returns false when either direction uses an ADVANCE ticket whose primary operator passes
     * isLner(). For example, an outbound ADVANCE ticket on such an operator gives false whatever
     * the inbound ticket is, while a single non-Advance journey with null inbound data gives true.
     */
    override fun areFaresEquivalent(
        outboundTicketId: String,
        outboundResponse: JourneyFareResponse,
        inboundTicketId: String?,
        inboundResponse: JourneyFareResponse?
    ): Boolean {
        // An id not found in its response yields a null ticket, whose category never equals
        // ADVANCE, so that direction cannot block equivalence.
        val outboundTicket = findTicketById(outboundTicketId, outboundResponse)
        val inboundTicket = findTicketById(inboundTicketId, inboundResponse)

        val trainOperator = outboundResponse.primaryTrainOperator
        val inboundTrainOperator = inboundResponse?.primaryTrainOperator

        val isLnerAdvanceOutbound = outboundTicket?.ticketCategory == TicketCategory.ADVANCE && trainOperator.isLner()
        val isLnerAdvanceInbound = inboundTicket?.ticketCategory == TicketCategory.ADVANCE && inboundTrainOperator?.isLner() == true

        return !isLnerAdvanceOutbound && !isLnerAdvanceInbound
    }

    companion object {
        /**
         * Finds the ticket with the given id in the fare response.
         */
        private fun findTicketById(ticketId: String?, journeyFareResponse: JourneyFareResponse?): TicketResponse? {
            // Returns null when the response or its ticket list is null, or when no ticket id
            // equals ticketId; if several match, the first wins.
            return journeyFareResponse?.tickets?.firstOrNull { ticket -> ticket.id == ticketId }
        }
    }

    /**
     * Suspends until the reservation call returns. The result is delivered only through
     * reviewStore, never as a return value or an exception from this method.
     */
    override suspend fun fetchFlexingFare(
        reviewStore: ReviewStore,
        outboundTicketId: String,
        outboundResponse: JourneyFareResponse,
        inboundTicketId: String?,
        inboundResponse: JourneyFareResponse?,
        journey: Journey?,
        isEventTicket: Boolean
    ) {
        // The outbound token and ticket id fill journeyNumber and fareBasis, and the inbound ones
        // fill portionOfTravel and journeyClientData, which are null for single journeys. The
        // event-ticket flag is passed as paymentsMadeWithAUSBankCard.
        when (val result = reservationApi.makeReservation(
            journeyNumber = outboundResponse.journeyOptionToken,
            fareBasis = outboundTicketId,
            portionOfTravel = inboundResponse?.journeyOptionToken,
            journeyClientData = inboundTicketId,
            journey = journey,
            paymentsMadeWithAUSBankCard = isEventTicket,
        )) {
            is Result.Success -> {
                val data = result.data
                reviewStore.persistReview(data)
            }
            is Result.Failure -> {
                // The whole Failure, not just its exception, is handed to the store.
                reviewStore.addReviewListener(result)
            }
        }
    }

    /**
     * The review is stored first so later reads, including digital-flexing validation, can find
     * it.
     */
    override fun bindReview(journeyReview: JourneyReview, listener: FinishListener?) {
        journeyReviewStore.setJourneyReview(journeyReview)

        val expiryDatetime = journeyReview.expiry
        // An unparseable expiry is logged, and then binding continues without a stored expiry or a
        // started timer.
        try {
            val formatter = DateFormats.Factory.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            val date = DimensionUtils.parseDate(formatter, expiryDatetime)
            journeyReviewStore.setExpiry(date)
            if (listener != null) {
                // The time difference divided by 1000 is treated as seconds and truncated by
                // toInt, so a difference of 900500 gives 900; an expiry already past gives a
                // negative count.
                val expiryInSeconds = (date.minus(TimeUtils.toLocal(clock.now())) / 1000).toInt()
                expiryTimer.onEvent(expiryInSeconds, listener)
            }
        } catch (e: DateFormatException) {
            // Only the raw expiry string is reported, in a new exception; the original parse
            // exception is not attached.
            logger.logException(DateFormatException("Failed to parse expiry datetime $expiryDatetime"))
        }

        // These resets and UI updates run whether or not the expiry parsed.
        journeyReviewStore.clearPricingSummary()

        basketManager.retryPayment()
        basketManager.cancelPayment()

        ticketCache.hideLoading()
        ticketCache.cancelAssist()
        ticketCache.showSuccess()

        val items = analyticsItems(ticketsSource)
        val paymentServiceProvider = PriceFormatter.paymentServiceProvider(paymentProvider, paymentSettings)
        val value = journeyReview.pricing.totalToPayInPoundsForAnalytics

        // The same parameter map is sent for both checkout events, with the currency fixed to GBP
        // and the value taken from the review's pricing.
        val analyticsParams = mapOf(
            Pair("currency", "GBP"),
            Pair("items", items),
            Pair("value", value),
            Pair("payment_service_provider", paymentServiceProvider)
        )

        analytics.trackEvent(AnalyticsEvent.AddToCart, analyticsParams)
        analytics.trackEvent(AnalyticsEvent.BeginCheckout, analyticsParams)
    }

    override fun setValidationCallbacks(callbacks: ValidationListener?) {
        // With no callbacks there is no one to notify, so nothing is logged or requested.
        if (callbacks == null) return
        val journeyReview = journeyReviewStore.journeyReview
        // Each guard below logs a warning, calls onValidationFailure exactly once, and returns
        // before any request is sent.
        if (journeyReview == null) {
            logger.warn("Journey review is not found during digital flexing validation")
            callbacks.onValidationFailure()
            return
        }

        if (!journeyReview.isDigitalFlexing) {
            logger.warn("Digital flexing validation attempted while the user is not digitally flexing")
            callbacks.onValidationFailure()
            return
        }

        val originalJourneyNumber = try {
            // The journey number must parse as an Int, so "123" becomes 123, while "12A" or a
            // value beyond Int range fails validation.
            journeyReview.journeyDetails.journeyNumber.toInt()
        } catch (e: NumberFormatException) {
            logger.warn("Journey number could not be converted to an Int during digital flexing validation")
            callbacks.onValidationFailure()
            return
        }

        val reservationOcp = originalJourneyStore.outboundJourney
        if (reservationOcp == null) {
            logger.warn("Original journey not found during digital flexing validation")
            callbacks.onValidationFailure()
            return
        }
        val transactionNumber = reservationOcp.transactionNumber

        // One entry is produced per outbound leg, and a leg without reserved seats gives an empty
        // list, so the outer size matches the leg count. For example, legs with seats [coach C
        // seat 12, coach C with no seat number] and none give [[C12], []].
        val reservedSeats = journeyReview.journeyDetails.outbound.journeyLegs?.map { journeyLeg: Leg ->
            journeyLeg.reservedSeats?.mapNotNull { seat ->
                // We must only pass seat data that has coachId and seatNumber.
                if (seat.coachId == null || seat.seatNumber == null) null else seat
            } ?: emptyList()
        } ?: emptyList()

        // The booking reference from the ticket cache is sent as completedDorraDexForm.
        val bookingReference = ticketCache.getBookingReference()

        val request = ValidateDigitalFlexingReservationRequest(
            reservationToken = journeyReview.reservationToken,
            completedDorraDexForm = bookingReference,
            transactionNumber = transactionNumber,
            journeyNumber = originalJourneyNumber,
            seatsInLegs = reservedSeats
        )

        // The method returns before the request finishes; the callbacks run later on the runner
        // context's dispatcher.
        launch {
            when (val result = validationApi.validateDigitalFlexingReservation(request)) {
                is Result.Success -> {
                    val response = result.data
                    // When no new reservation exists, validation simply succeeds. A new
                    // reservation needs both a token and journey data before onNewReservationFound
                    // is called, and otherwise the result counts as a failure. Each launched
                    // request ends in exactly one callback.
                    if (response.hasNewReservation.not()) {
                        logger.debug("Digital flexing was successfully validated")
                        callbacks.onValidationSuccess()
                    } else {
                        val reservationToken = response.reservationToken
                        val data = response.journey
                        if (reservationToken == null) {
                            logger.warn("Digital flexing validation resulted in a new reservation but no reservation token was found")
                            callbacks.onValidationFailure()
                        } else if (data == null) {
                            logger.warn("Digital flexing validation resulted in a new reservation but no journey data was found")
                            callbacks.onValidationFailure()
                        } else {
                            logger.debug("Digital flexing validation resulted in a new reservation")
                            callbacks.onNewReservationFound(reservationToken, data)
                        }
                    }
                }
                is Result.Failure -> {
                    logger.warn("Failed to validate digital flexing")
                    // A Failure may carry no exception, in which case only the warning is logged.
                    result.exception?.let { exception ->
                        logger.logException(exception)
                    }
                    callbacks.onValidationFailure()
                }
            }
        }
    }

    /**
     * The context is rebuilt on every access but always uses the same job, so every launch is a
     * child of the one SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = sessionProvider.dispatcher + job
}
