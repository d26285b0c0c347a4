/*
 * Drives the seat map for one leg of a booked journey. At initialisation it resolves the journey
 * token and leg id. It then loads train information, per-coach seat availability and removed
 * seats, reading each cache first and the network repository only on a miss, and pushes the
 * results to the view. Seat taps edit the shared selectedSeats list, which saveSeatSelection
 * checks against the passenger count and a single coach before sending an
 * UpdateReservationRequest. initialiseSeatMap must run before the fetch and save methods, because
 * journeyToken is lateinit and legId is assigned there. Network failures branch the same way
 * throughout: offline gives a connectivity or retry dialog, an expired session goes to
 * sessionExpiredResultHandler, and anything else gives an error dialog.
 */
package app.seatmap2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.GroupLegEligibility
import app.network.NetworkRequestFailureReason as ErrorCode
import app.booking.ui.Result
import app.cache.AppCache
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.payment2.PaymentMethodProviderImpl
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetailsProviderImpl
import core.model.Direction
import core.model.Seat
import core.model.SeatAvailabilityResponse
import core.model.TrainInformationResponse
import core.model.sytero.TicketClass
import core.model.shared.Leg
import core.repository.removedSeats.NetworkRemovedSeatsRepository
import core.repository.reservations.ReservationChanges
import core.repository.reservations.ReservedSeatChange
import core.repository.reservations.UpdateReservationRequest
import core.repository.seatAvailability.NetworkSeatAvailabilityRepository
import core.repository.trainInformation.NetworkTrainInformationRepository
import dates.BookingDate
import com.soywiz.klock.DateFormat
import com.soywiz.klock.parse
import app.time.TimeUtils
import kotlinx.coroutines.launch
import `in`.NetworkUpdateReservationRepository
import beldavel.RemovedSeatsCacheImpl
import beldavel.SeatAvailabilityCacheImpl
import beldavel.TrainInformationCacheImpl
import app.templates.TemplatesRepository

/**
 * Only some constructor dependencies are kept as properties here. The rest are handed to
 * SeatMapPresenter2, and this class uses view(), evleTraDetails, legId, selectedSeats, editMode,
 * seatsInitialised, logger and templatesRepository without declaring them.
 */
class SeatMapPresenter(
    dispatchers: RunnerContextImpl,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    private val configManager: ConfigManager,
    private val trainInformationProvider: TrainInformationCacheImpl,
    private val trainInformationRepository: NetworkTrainInformationRepository,
    private val seatAvailabilityProvider: SeatAvailabilityCacheImpl,
    private val seatAvailabilityRepository: NetworkSeatAvailabilityRepository,
    private val removedSeatsProvider: RemovedSeatsCacheImpl,
    private val removedSeatsRepository: NetworkRemovedSeatsRepository,
    private val syteRoResultsProvider: FareSelectionState,
    private val paymentMethodProvider: PaymentMethodProviderImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    templatesRepository: TemplatesRepository,
    private val updateReservationRepository: NetworkUpdateReservationRepository,
    htmlBuilder: SaverUtils,
    private val storageProvider: AppCache,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val reservationEditHelper: GroupLegEligibility,
    traceRepository: NetworkTraceRepository,
) : SeatMapPresenter2(dispatchers, analyticsProvider, sessionManager, configManager, evleTraDetailsProvider, templatesRepository, htmlBuilder, traceRepository) {

    /**
     * Assigned in initialiseSeatMap from the chosen journey option. Every cache and repository
     * call is keyed on it together with legId, so calling those methods before initialisation
     * throws UninitializedPropertyAccessException.
     */
    lateinit var journeyToken: String
    /**
     * Parses leg departure times in isSociallyDistancedWindowExpired.
     */
    private val dateParser = DateTimeUtils()

    override fun onUnavailableSeatTapped() {
        analyticsProvider.track(AnalyticsEvent.UnavailableSeatTapped)
    }

    override fun saveSeatSelection() {
        // The selection must hold exactly one seat per passenger. For example, 3 passengers with 2
        // seats selected shows the mismatch dialog and sends nothing.
        if (selectedSeats.size != getPassengerCount()) {
            view()?.showAlertDialogWithDefaults(
                title = configManager.seatCountMismatchTitle(),
                message = configManager.seatCountMismatchMessage(),
                positiveAction = AlertAction("OK", NoOpHandler)
            )
            return
        }

        // Every seat must share the first seat's coach. If the list is empty (possible only when
        // the passenger count is 0), any() returns false and index 0 is never read.
        if (selectedSeats.any { it.coachId != selectedSeats[0].coachId }) {
            view()?.showAlertDialogWithDefaults(
                title = configManager.differentCoachesTitle(),
                message = configManager.differentCoachesMessage(),
                positiveAction = AlertAction("OK", NoOpHandler)
            )
            return
        }

        // Both lists are sorted by seatId so tap order doesn't matter. If the leg already holds
        // exactly these seats, the screen closes with no request.
        val sortedReservedSeats = getReservedSeats().sortedBy { it.seatId }
        val sortedSelectedSeats = selectedSeats.sortedBy { it.seatId }
        if (sortedReservedSeats == sortedSelectedSeats) {
            view()?.closeSelf()
            return
        }

        view()?.showLoading()
        launch {
            // The details object is read once, so the success branch writes the returned review
            // into the same object the token came from.
            val journeyDetails = evleTraDetails
            val journeyReview = journeyDetails.journeyReview
                ?: throw IllegalStateException("Could not retrieve reservationToken when updating seat reservation")
            val isOutboundJourney = journeyDetails.isOutboundShown
            // One change entry for the current leg, carrying every selected seat with its coach
            // and seat id.
            val newReservationChanges = listOf(
                ReservationChanges(
                    legId,
                    selectedSeats.map { seat -> ReservedSeatChange(seat.coachId, seat.seatId) }
                )
            )
            val orderId = paymentMethodProvider.getOrderId()
            // The changes go into the outbound or the inbound slot depending on which direction is
            // shown. The other slot is sent as an empty list.
            val request = UpdateReservationRequest(
                journeyReview.reservationToken,
                orderId,
                if (isOutboundJourney) newReservationChanges else emptyList(),
                if (isOutboundJourney) emptyList() else newReservationChanges,
                journeyReview.isDigitalFlexing
            )
            val result = updateReservationRepository.updateReservation(request)
            // Loading is hidden before the branch, so every outcome leaves the spinner off.
            view()?.hideLoading()
            when (result) {
                is Result.Success -> {
                    analyticsProvider.track(AnalyticsEvent.SeatMapSaved)
                    // On success the pending payment is cancelled through the same provider that
                    // supplied the order id for the request.
                    paymentMethodProvider.cancelPayment()
                    // Update local store
                    journeyDetails.setJourneyReview(result.data)
                    view()?.propagateUpdatedSeatReservations()
                }
                is Result.Failure -> {
                    when (result.reason) {
                        // The retry calls saveSeatSelection again, which re-runs all the checks
                        // above against the current selection.
                        ErrorCode.DEVICE_OFFLINE -> showLostConnectivityError({ saveSeatSelection() }, false)
                        ErrorCode.SESSION_EXPIRED -> {
                            // return@launch stops the coroutine after session handling. The other
                            // branches reach the end of the block anyway.
                            sessionExpiredResultHandler(result.errorResponse)
                            return@launch
                        }
                        else -> {
                            // Any other failure is split on the server's error code.
                            // reservation_not_available gets its own message and analytics type,
                            // and every other code, including a null one, gets the generic
                            // failure.
                            when (result.errorResponse?.error) {
                                "reservation_not_available" -> {
                                    analyticsProvider.trackEvent(
                                        AnalyticsEvent.ErrorShown,
                                        mapOf("error_type" to "reservation_not_available")
                                    )
                                    view()?.showAlertDialogWithDefaults(
                                        title = configManager.seatReservationErrorTitle(),
                                        message = configManager.reservationNotAvailableMessage(),
                                        positiveAction = AlertAction("OK", NoOpHandler)
                                    )
                                }
                                else -> {
                                    analyticsProvider.trackEvent(
                                        AnalyticsEvent.ErrorShown,
                                        mapOf("error_type" to "seat_reservation_failed")
                                    )
                                    view()?.showAlertDialogWithDefaults(
                                        title = configManager.seatReservationErrorTitle(),
                                        message = configManager.seatReservationFailedMessage(),
                                        positiveAction = AlertAction("OK", NoOpHandler)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showSelectedSeats() {
        // Shows the seats the leg currently has reserved, not the in-progress selection.
        view()?.showSeats(getReservedSeats())
    }

    override fun showSharedSeats() {
        view()?.showShareSeats(evleTraDetails.seatsForSelectedLeg)
    }

    /**
     * Only entering edit mode is guarded by the last-ticket check, because the check runs only
     * while editMode is false. The warning's handler is empty, so dismissing it leaves the mode
     * unchanged.
     */
    override fun toggleEditReservations() {
        if (!editMode && isLastAvailableTicket()) {
            showLastTicketWarning { }
            return
        }
        // Tracked before the flip, with parameters describing the journey rather than the new
        // mode.
        analyticsProvider.trackEvent(
            AnalyticsEvent.EditReservationsInSeatMap,
            buildAnalyticsParams()
        )
        editMode = !editMode
        view()?.updateSeatMapEditState(editMode)
    }

    /**
     * Tapping a selected seat removes it. Tapping another seat inserts it at index 0, so the list
     * runs newest first. When the selection is full, the last element is evicted to make room.
     * Example with 2 passengers: tap A then B to get [B, A]; tapping C removes A and gives [C, B].
     */
    override fun onSeatTapped(seat: Seat) {
        if (selectedSeats.contains(seat)) {
            selectedSeats.remove(seat)
        } else {
            if (getPassengerCount() <= selectedSeats.size) {
                // With a passenger count of 0 and nothing selected there is nothing to evict, so
                // the tap is ignored without analytics.
                if (selectedSeats.isEmpty()) return
                selectedSeats.removeLast()
            }
            selectedSeats.add(0, seat)
        }

        analyticsProvider.track(AnalyticsEvent.SeatSelected)
        view()?.onSelectedSeatChanged(buildSeatSelection())
    }

    override fun onCoachSeatCountChanged(coachId: String, seatCount: Int) {
        // Counts are forwarded only for coaches valid for the ticket class.
        // isCoachAvailableForTicket throws if no ticket class is known.
        if (isCoachAvailableForTicket(coachId)) {
            view()?.updateSeatCount(coachId, seatCount)
        }
    }

    /**
     * A cache hit renders straight away, with no spinner and no network call. Otherwise the
     * repository is called, and success goes through onTrainInformationLoaded, which fills the
     * cache. A non-cancelable error dialog closes the screen, since nothing can be drawn without
     * train data.
     */
    private fun fetchTrainInformation() {
        trainInformationProvider.load(journeyToken, legId)?.let { trainInformation ->
            onTrainInformationLoaded(trainInformation)
            return
        }
        view()?.showLoading()
        launch {
            when (val result = trainInformationRepository.fetchTrainInformation(journeyToken, legId)) {
                is Result.Success -> onTrainInformationLoaded(result.data)
                is Result.Failure -> {
                    view()?.hideLoading()
                    when (result.reason) {
                        ErrorCode.DEVICE_OFFLINE -> showLostConnectivityError({ fetchTrainInformation() }, true)
                        ErrorCode.SESSION_EXPIRED -> sessionExpiredResultHandler(result.errorResponse)
                        else -> view()?.showAlertDialogWithDefaults(
                            title = configManager.trainInformationErrorTitle(),
                            message = configManager.trainInformationErrorMessage(),
                            positiveAction = AlertAction("OK") { view()?.closeSelf() },
                            cancelable = false
                        )
                    }
                }
            }
        }
    }

    /**
     * Searches the legs of whichever direction is shown. Returns null when no leg has the current
     * legId.
     */
    private fun findLeg(): Leg? {
        val journeyDetails = evleTraDetails
        val legs = if (journeyDetails.isOutboundShown) {
            journeyDetails.outboundLegs
        } else {
            journeyDetails.inboundLegs
        }
        return legs.find { it.legId == legId }
    }

    /**
     * Pads the selection with blank seats up to the passenger count and puts them first. For
     * example, 3 passengers with seat 12 selected gives [blank, blank, 12]. The sort by seatId
     * here does not change the stored newest-first order.
     */
    private fun buildSeatSelection(): List<Seat> {
        val seatPlaceHolders = (getPassengerCount() - selectedSeats.size).let { numberOfPlaceholders ->
            List(numberOfPlaceholders) { Seat("", "") }
        }
        val selectedSeats = selectedSeats.sortedBy { it.seatId }
        return seatPlaceHolders + selectedSeats
    }

    /**
     * Missing passengers count as 0 in passenger_count. A missing leg gives an empty service
     * string.
     */
    private fun buildAnalyticsParams(): Map<String, Any> {
        val passengers = evleTraDetails.journeyReview?.journeyDetails?.passengers
        return mapOf(
            "passenger_count" to ((passengers?.numberOfAdults ?: 0) + (passengers?.numberOfChildren ?: 0)).toString(),
            "ticket_class" to getTicketClass().toString(),
            "service" to (findLeg()?.rsid ?: ""),
            "shared_seats_displayed" to evleTraDetails.seatsForSelectedLeg.isNotEmpty()
        )
    }

    /**
     * Converts the leg's reservations into seats, using empty strings for a missing coach or seat
     * number. With no matching leg the result is an empty list.
     */
    private fun getReservedSeats(): List<Seat> {
        return findLeg()?.reservedSeats?.map { Seat(it.coachId ?: "", it.seatNumber ?: "", it.isWheelchairSpace) } ?: emptyList()
    }

    /**
     * The inbound ticket response is used only when the inbound direction is shown and that
     * response exists. Every other case reads the outbound response, and the result may be null.
     */
    private fun getTicketClass(): TicketClass? {
        return when {
            !evleTraDetails.isOutboundShown && syteRoResultsProvider.getTicketResponse() != null -> {
                syteRoResultsProvider.getTicketResponse()?.ticketClass
            }
            else -> syteRoResultsProvider.getOutboundTicketResponse()?.ticketClass
        }
    }

    /**
     * Adults plus children, e.g. 2 adults and 1 child gives 3. No journey review or passengers
     * gives 0.
     */
    private fun getPassengerCount(): Int {
        val passengers = evleTraDetails.journeyReview?.journeyDetails?.passengers ?: return 0
        return passengers.numberOfAdults + passengers.numberOfChildren
    }

    /**
     * Every response passed in is cached per token, leg and coach, including the empty one used
     * for coaches invalid for the ticket class. The view gets a first-class flag and the seat
     * count, taken as the availability list size.
     */
    private fun showSeatAvailability(coachId: String, coachSeatAvailability: SeatAvailabilityResponse, extrapolateUnavailableSeats: Boolean) {
        seatAvailabilityProvider.save(journeyToken, legId, coachId, coachSeatAvailability)

        view()?.renderCoachSeatAvailability(
            coachId,
            coachSeatAvailability,
            getTicketClass() == TicketClass.FIRST,
            coachSeatAvailability.seatAvailability.size,
            extrapolateUnavailableSeats
        )
    }

    /**
     * The train data is cached on every call. Seeding selectedSeats from the reservation and
     * rendering happen only on the first load, so a later load keeps the user's in-progress
     * selection.
     */
    private fun onTrainInformationLoaded(trainInformation: TrainInformationResponse) {
        trainInformationProvider.save(journeyToken, legId, trainInformation)

        if (!seatsInitialised) {
            selectedSeats = getReservedSeats().toMutableList()
            renderTrainInformation(trainInformation)
        }

        seatsInitialised = true
    }

    /**
     * Returns false when the config check is off or the ticket data is missing. The ticket
     * response is chosen the same way as in getTicketClass.
     */
    private fun isLastAvailableTicket(): Boolean {
        if (!configManager.lastAvailableTicketCheckEnabled()) return false

        val isOutboundJourney = evleTraDetails.isOutboundShown

        val ticketResponse = when {
            !isOutboundJourney && syteRoResultsProvider.getTicketResponse() != null -> {
                syteRoResultsProvider.getTicketResponse()
            }
            else -> syteRoResultsProvider.getOutboundTicketResponse()
        }

        val remainingTickets = ticketResponse?.ticketsRemaining

        if (remainingTickets != null && ticketResponse != null) {
            // Example: 4 remaining and 4 booked gives 0, so true. 5 remaining and 4 booked gives
            // 1, so false. A negative result throws.
            val ticketsAvailableAfterReservation = remainingTickets - ticketResponse.numberOfTickets
            if (ticketsAvailableAfterReservation < 0) {
                throw IllegalStateException("Negative tickets remaining")
            }
            if (ticketsAvailableAfterReservation == 0) {
                return true
            }
        }
        return false
    }

    /**
     * Compares the leg's departure date with an end date read from config in yyyy-MM-dd form. A
     * leg departing on the end date or later counts as expired. If the departure date can't be
     * found or parsed, the failure is logged and the window is treated as still open.
     */
    private fun isSociallyDistancedWindowExpired(): Boolean {
        val sociallyDistancedWindowEnd =
            BookingDate(DateFormat("yyyy-MM-dd").parse(configManager.sociallyDistancedSeatmapsEndDate().value).local.date)

        // Holds the legs of whichever direction is shown, as findLeg does.
        val outboundLegs = evleTraDetails.let {
            if (it.isOutboundShown) it.outboundLegs else it.inboundLegs
        }

        val departureDateTime = outboundLegs.find { leg -> leg.legId == legId }?.departureDateTime
        
        val legDate = departureDateTime?.let {
            try {
                dateParser.parseHour(it)?.let { BookingDate(it) }
            } catch(ex: Exception) {
                // apply runs the warning, then evaluates to null, so a parse failure yields no
                // date.
                null.apply {
                    logger.warn(
                        "failed to parse leg departure date $it $ex"
                    )
                }
            }
        }

        if (legDate == null) {
            logger.logException(IllegalStateException("Failed to get leg departure date"))
            return false
        }

        return legDate >= sociallyDistancedWindowEnd
    }

    private fun isCoachAvailableForTicket(coachId: String): Boolean {
        // Throws if no ticket class is known. Returns false when train data isn't cached, the
        // coach isn't listed, or its class is null.
        val ticketClass = getTicketClass() ?: throw Exception("Ticket class not available")
        return trainInformationProvider.load(journeyToken, legId)
            ?.coaches
            ?.find { it.coachId == coachId }
            ?.coachClass
            ?.isValidForTicket(ticketClass) == true
    }

    /**
     * The same handler runs on OK and on dismiss, so a caller's continuation runs whichever way
     * the dialog closes.
     */
    private fun showLastTicketWarning(handler: () -> Unit) {
        val errorType = "seatmap_last_available_ticket"
        val params = buildAnalyticsParams().toMutableMap().apply { put("error_type", errorType) }
        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, params)
        view()?.showAlertDialogWithDefaults(
            title = configManager.lastAvailableTicketTitle(),
            message = configManager.lastAvailableTicketMessage(),
            positiveAction = AlertAction("OK", handler),
            dismissHandler = handler
        )
    }


    /**
     * The seat selection and shared seats are pushed to the view before the train template.
     */
    override fun renderTrain(trainTemplate: String, trainDirection: Direction) {
        view()?.let { view ->
            view.renderSeatSelection(buildSeatSelection(), evleTraDetails.seatsForSelectedLeg)
            view.renderTrain(templatesRepository.getFullTemplate(trainTemplate, trainDirection))
        }
    }

    /**
     * Runs only while the socially distanced feature flag is on and the window hasn't expired. A
     * cache hit is reported to the view without a network call.
     */
    override fun fetchRemovedSeats() {
        if (!configManager.sociallyDistancedSeatmapsEnabled()) {
            logger.info("Ignoring fetchRemovedSeats as sociallyDistancedSeatmapsEnabled is false")
            return
        } else if (isSociallyDistancedWindowExpired()) {
            logger.info("Ignoring fetchRemovedSeats as socially distanced seatmap window has expired.")
            return
        }

        removedSeatsProvider.load(journeyToken, legId)?.let { removedSeats ->
            removedSeatsProvider.save(journeyToken, legId, removedSeats)
            view()?.onRemovedSeatsFetched(removedSeats.removedSeats)
            return
        }

        val trainInformation = trainInformationProvider.load(journeyToken, legId)
        // The network request needs the cached train information, which fetchTrainInformation
        // stores. Without it the screen shows a dialog that closes it.
        if (trainInformation == null) {
            view()?.showAlertDialogWithDefaults(
                title = configManager.removedSeatsUnavailableTitle(),
                message = configManager.removedSeatsUnavailableMessage(),
                positiveAction = AlertAction("OK") { view()?.closeSelf() }
            )
            return
        }

        launch {
            when (val result = removedSeatsRepository.fetchRemovedSeats(journeyToken, legId, trainInformation)) {
                is Result.Success -> {
                    removedSeatsProvider.save(journeyToken, legId, result.data)
                    view()?.onRemovedSeatsFetched(result.data.removedSeats)
                }
                is Result.Failure -> {
                    when (result.reason) {
                        ErrorCode.SESSION_EXPIRED -> sessionExpiredResultHandler(result.errorResponse)
                        ErrorCode.DEVICE_OFFLINE -> showFetchRemovedSeatsError(
                            configManager.lostConnectivityTitle(),
                            configManager.lostConnectivityMessage()
                        )
                        else -> showFetchRemovedSeatsError(configManager.removedSeatsErrorTitle(), configManager.removedSeatsErrorMessage())
                    }
                }
            }
        }
    }

    private fun showFetchRemovedSeatsError(errorTitle: String, errorMessage: String) {
        // Retry calls fetchRemovedSeats again, re-running the flag, window and cache checks.
        view()?.showAlertDialogWithDefaults(
            title = errorTitle,
            message = errorMessage,
            positiveAction = AlertAction("Retry", ::fetchRemovedSeats),
            negativeAction = AlertAction("Cancel", NoOpHandler),
            cancelable = false
        )
    }

    override fun fetchSeatAvailability(coachId: String) {
        // Availability is fetched only in edit mode. Coaches invalid for the ticket class are
        // rendered as empty, with extrapolation off. Cached or fetched data is rendered with
        // extrapolation on.
        if (!editMode) return

        if (!isCoachAvailableForTicket(coachId)) {
            showSeatAvailability(coachId, SeatAvailabilityResponse(emptyList()), false)
            return
        }

        seatAvailabilityProvider.load(journeyToken, legId, coachId)?.let { coachAvailability ->
            showSeatAvailability(coachId, coachAvailability, true)
            return
        }

        launch {
            when (val result = seatAvailabilityRepository.fetchSeatAvailability(journeyToken, legId, coachId)) {
                is Result.Success -> showSeatAvailability(coachId, result.data, true)
                is Result.Failure -> {
                    when (result.reason) {
                        ErrorCode.SESSION_EXPIRED -> {
                            sessionExpiredResultHandler(result.errorResponse)
                        }
                        ErrorCode.DEVICE_OFFLINE -> {
                            // Only the offline branch records an analytics error event.
                            analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "lost_connectivity", "error_action" to "seat_availability"))
                            showSeatAvailabilityError(
                                configManager.lostConnectivityTitle(),
                                configManager.lostConnectivityMessage(),
                                coachId
                            )
                        }
                        else -> {
                            showSeatAvailabilityError(
                                configManager.seatAvailabilityErrorTitle(),
                                configManager.seatAvailabilityErrorMessage(),
                                coachId
                            )
                        }
                    }
                }
            }
        }
    }

    private fun showSeatAvailabilityError(errorTitle: String, errorMessage: String, coachId: String) {
        // Retry re-fetches the same coach through fetchSeatAvailability, so the edit-mode and
        // coach checks apply again.
        view()?.showAlertDialogWithDefaults(
            title = errorTitle,
            message = errorMessage,
            positiveAction = AlertAction("Retry") { fetchSeatAvailability(coachId) },
            negativeAction = AlertAction("Cancel", NoOpHandler),
            cancelable = false
        )
    }

    override fun onContinue() {
        // When editing is enabled and this is the last ticket, the warning is shown first and the
        // social distancing popup follows as its handler. Otherwise the popup check runs directly.
        if (!configManager.seatMapEditingDisabled() && isLastAvailableTicket()) {
            showLastTicketWarning(::showSocialDistancingPopupIfFirstTime)
        } else {
            showSocialDistancingPopupIfFirstTime()
        }
    }

    /**
     * Shows the CMS social distancing message at most once per stored flag, and only while the
     * feature is on and the window is open.
     */
    private fun showSocialDistancingPopupIfFirstTime() {
        if (!configManager.sociallyDistancedSeatmapsEnabled()) {
            logger.info("Ignoring showSocialDistancingPopupIfFirstTime as sociallyDistancedSeatmapsEnabled is false")
            return
        }

        if (isSociallyDistancedWindowExpired()) {
            logger.info("Ignoring showSocialDistancingPopupIfFirstTime as socially distanced seatmap window has expired.")
            return
        }

        // The flag is stored as the string "true". It and the analytics event are recorded before
        // the cached CMS message is read, so when no message is cached the method returns with the
        // popup already marked as shown.
        if (storageProvider.get(STORAGE_KEY_HAS_SHOWN_SOCIAL_DISTANCING_POPUP) != "true") {
            storageProvider.put(STORAGE_KEY_HAS_SHOWN_SOCIAL_DISTANCING_POPUP, "true")
            analyticsProvider.track(AnalyticsEvent.SeatmapCovidGuidanceShown)
            val socialDistancingPopupMessage =
                cmsStaticDataProvider.getCachedStaticData()?.socialDistancing?.popUpMessage ?: return
            logger.info("Displaying social distancing popup message: popupMessage = $socialDistancingPopupMessage")
            view()?.showSocialDistancingAlert(socialDistancingPopupMessage)
        }
    }

    /**
     * The order matters: the superclass setup runs first, then the token and legId are set, then
     * edit state is derived, and only after that is train information fetched. If no journey
     * option token exists, the screen closes and the exception is logged. A missing legId throws.
     */
    override fun initialiseSeatMap() {
        super.initialiseSeatMap()
        val isOutboundJourney = evleTraDetails.isOutboundShown
        val token = when {
            isOutboundJourney -> syteRoResultsProvider.getOutboundJourney()?.journeyOptionToken
            else -> syteRoResultsProvider.getSelectedJourney()?.journeyOptionToken
        }
        if (token == null) {
            view()?.closeSelf()
            logger.logException(
                PresenterStateException("SeatMapPresenter", "JourneyToken", 5),
                1
            )
            return
        }
        journeyToken = token
        legId = evleTraDetails.legId
            ?: throw Exception("legId not available in seat map")
        // The toggle is visible only for a found leg that reservationEditHelper accepts. Edit mode
        // starts on only when the toggle is visible, editing isn't disabled in config and this
        // isn't the last ticket. Example: an eligible leg with 0 tickets left afterwards shows the
        // toggle but starts in view mode.
        val editModeToggleVisible = findLeg()?.let { reservationEditHelper.isEligible(it) } ?: false
        when (editModeToggleVisible) {
            true -> !configManager.seatMapEditingDisabled() && !isLastAvailableTicket()
            false -> false
        }.also { editMode = it }
        view()?.updateSeatMapEditState(editMode)
        view()?.onEditModeStateChanged(
            editModeEnabled = editMode,
            editModeToggleVisible = editModeToggleVisible
        )

        fetchTrainInformation()
        // The jump is requested right after the fetch starts. When the data comes from the
        // network, the fetch may still be running at this point.
        evleTraDetails.coachId?.let { view()?.jumpToCoachOnLoad(it) }
        val seatMapMode =
            if (editMode) {
                AnalyticsEvent.EditReservationsInSeatMap
            } else {
                AnalyticsEvent.ViewReservationsInSeatMap
            }
        analyticsProvider.trackEvent(seatMapMode, buildAnalyticsParams())

        // Records whether this seat map opened before or after the socially distanced window's
        // end, only while the feature is on.
        if (configManager.sociallyDistancedSeatmapsEnabled()) {
            if (isSociallyDistancedWindowExpired()) {
                analyticsProvider.trackEvent(AnalyticsEvent.SeatMapAfterSocialDistanceChange, emptyMap())
            } else {
                analyticsProvider.trackEvent(AnalyticsEvent.SeatMapBeforeSocialDistanceChange, emptyMap())
            }
        }
    }

    override fun onSelectedSeatTapped(coachId: String, seatId: String) {
        // The tap is classed as shared when the tapped coach and seat appear in the leg's shared
        // seats. Every other tap is classed as selected.
        when (evleTraDetails.seatsForSelectedLeg.contains(Seat(coachId, seatId))) {
            true -> analyticsProvider.track(AnalyticsEvent.SharedSeatTapped)
            false -> analyticsProvider.track(AnalyticsEvent.SelectedSeatTapped)
        }
    }

    override fun onCovidBlockedSeatTapped() {
        analyticsProvider.track(AnalyticsEvent.CovidBlockedSeatTapped)
    }

    override fun onSeatUnavailableForTicketTapped() {
        analyticsProvider.track(AnalyticsEvent.SeatUnavailableForTicketTapped)
    }

    companion object {
        /**
         * Storage key for the flag marking that the social distancing popup has been shown.
         */
        private const val STORAGE_KEY_HAS_SHOWN_SOCIAL_DISTANCING_POPUP = "hasShownSocialDistancingPopup"
    }
}
