/*
 * Drives the seat reservation details screen by building LegReservationDetails for each leg from
 * evleTraDetailsProvider and pushing outbound, return or open-return legs to the view, along with
 * an edit flag and a wheelchair banner. The presenter registers with dorraDexProvider for
 * passenger assist callbacks and starts those flows from onStop and from the digital flexing check
 * in onViewTaken. onFailure opens a web page and sets returningFromDorraDex, which onViewTaken
 * reads and clears. createLegDetails turns a leg's reserved seats into a status code, a title, a
 * description and a separate seat summary.
 */
package app.seatreservation

import app.analytics2.AnalyticsTracker
import app.booking.GroupLegEligibility
import app.booking.ReservationHelper
import app.booking.logException
import app.booking.ui.DismissibleBannerContentWithDynamicMessage
import app.booking3.JourneyFormatter
import app.callbacks2.DelayCategory
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.dorradex.JourneyDetailsUpdateDelegate
import app.dorradex.DorraDexFailureType
import app.dorradex.InitiateDorraDexDelegate as DorraDexListener
import app.dorradex.DorraDexProviderImpl
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.text.style.DorraDexHelper
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetailsProviderImpl
import core.model.Seat
import core.model.shared.JourneyType
import core.model.shared.Leg
import journey2.LegReservationDetails

class SeatReservationsDetailPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    internal val evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    internal val configManager: ConfigManager,
    private val dorraDexProvider: DorraDexProviderImpl,
    private val reservationEditHelper: GroupLegEligibility,
    private val dorraDexHelper: DorraDexHelper,
    traceRepository: NetworkTraceRepository,
    private val reservationHelper: ReservationHelper,
) : BaseSeatReservationsPresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
), DorraDexListener, JourneyDetailsUpdateDelegate {
    override fun onViewTaken() {
        super.onViewTaken()

        // Update so that this class will receive this passenger assist view callbacks
        dorraDexProvider.updateRequest(this)

        // Skip one refresh after coming back from the web page
        if (returningFromDorraDex)
            returningFromDorraDex = false
        else
            refreshSeatDetails()

        // Is this a digital flexing booking
        val journeyReview = dorraDexHelper.evleTraDetailsProvider.journeyReview
        // Both checks must pass. A null journeyReview counts as not digital flexing, so no booking
        // flow starts.
        if (journeyReview?.isDigitalFlexing == true
            && dorraDexHelper.dorraDexProvider.isCancellable()
        ) {

            val validationListener = SeatReservationsValidationListener(
                presenter = this
            )

            // The loading indicator stays visible until onDorraDexCompleted or onFailure
            // hides it.
            view.showLoading()

            // The listener wraps this presenter and is handed to reservationHelper before
            // openBooking starts the flow.
            reservationHelper.setValidationCallbacks(validationListener)
            dorraDexProvider.openBooking()
        }
    }

    /**
     * Callbacks may still arrive after detach, which is why onDorraDexCompleted and onFailure
     * check hasView before touching the view.
     */
    override fun onViewDropped() {
        dorraDexProvider.setRequest(this)
    }

    override fun onStop() {
        view.showLoading()

        // The loading indicator is hidden again by onDorraDexCompleted or onFailure.
        dorraDexProvider.initiateDorraDex(this)
    }

    /**
     * Only complete and cancel failures get a retry dialog, and its Retry button repeats that same
     * provider call. Every other failure type is ignored here.
     */
    override fun onDorraDexFailure(failure: DorraDexFailureType) {
        when (failure) {
            DorraDexFailureType.COMPLETE_PASSENGER_ASSIST_FAILURE -> showRetryDialog { dorraDexProvider.completeDorraDex() }
            DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE -> showRetryDialog { dorraDexProvider.cancelDorraDexForDigitalFlexing() }
            else -> {}
        }
    }

    /**
     * Without a view the warning is logged and nothing else changes.
     */
    override fun onDorraDexCompleted() {
        if (hasView()) {
            view.hideLoading()
        } else {
            logger.warn("Dropped journey reservations view before passenger assist initiated")
        }
    }

    override fun onFailure(url: String, title: String) {
        if (hasView()) {
            // The flag is set before the page opens, so the next onViewTaken skips one refresh
            // instead of rebuilding the details.
            returningFromDorraDex = true
            view.hideLoading()
            view.openWebPage(url, title)
        } else {
            logger.warn("Dropped journey reservations view before passenger assist initiated")
        }
    }

    /**
     * Set only in onFailure, and read and cleared in onViewTaken.
     */
    private var returningFromDorraDex = false

    /**
     * Uses the generic error title and message from configManager. Retry runs retryAction and
     * Cancel closes the screen.
     */
    private fun showRetryDialog(retryAction: () -> Unit) {
        view.showAlertDialog(configManager.getGenericErrorTitle(),
            configManager.getGenericErrorMessage(),
            AlertAction("Retry") { retryAction() },
            AlertAction("Cancel") { view.close() }
        )
    }

    override fun onCloseTapped() {
        logger.info("CloseButtonTapped for SeatReservationsDetailPresenter")
        view.close()
    }

    override fun onEditSeatsTapped() {
        view.showAssistanceInfo(configManager.assistanceUrl)
    }

    /**
     * Stores the chosen leg and direction on the shared provider, then asks the view to redraw.
     * The leg details are not rebuilt here.
     */
    override fun onLegChanged(legId: String, shouldShowOutboundLegs: Boolean) {
        evleTraDetailsProvider.setLegId(legId)
        evleTraDetailsProvider.isOutboundShown = shouldShowOutboundLegs
        view.refreshView()
    }

    override fun onHelpTapped() {
        view.showDorraDexPage(configManager.dorraDexUrl)
    }

    /**
     * Needs a journey review and at least one outbound leg, otherwise it closes the view and logs
     * a PresenterStateException. Outbound seats are pushed first, then the return or open-return
     * leg, then the edit flag and the wheelchair banner.
     */
    internal fun refreshSeatDetails() {
        val evleTraDetails  = evleTraDetailsProvider

        val talteNex = evleTraDetails.journeyReview
        if (talteNex != null && !evleTraDetails.outboundLegs.isEmpty()) {
            val legs: ArrayList<LegReservationDetails> = this.buildLegSeats(
            evleTraDetails.outboundLegs,
            evleTraDetails.outboundSeats
            )
            val departureDate: String =
                JourneyFormatter.formatDateString(evleTraDetails.outboundDepartureDateTime)
            view.showJourneySeats(departureDate, legs, configManager.isSeatSelectionEnabled)

            evleTraDetails.journeyReview?.let {
                // For an open return show a single leg running from the outbound destination back to its origin
                if (it.journeyDetails.journeyType == JourneyType.OPENRETURN) {
                    // Status 0 and the empty legId fall outside the 1 to 6 codes that
                    // createLegDetails produces. The leg is marked not group, not changeable and
                    // without seats.
                    val returnLeg = LegReservationDetails(
                        "",
                        it.journeyDetails.outbound.destination.displayName,
                        it.journeyDetails.outbound.origin.displayName,
                        configManager.openReturnTitle,
                        configManager.openReturnDescription,
                        false,
                        0,
                        false,
                        "",
                        null
                    )

                    view.showSingleLeg(returnLeg)
                }
                else
                {
                    // For other journey types, return seats are shown only when inbound legs
                    // exist.
                    val returnLegs: List<Leg> = evleTraDetails.inboundLegs
                    if (!returnLegs.isEmpty()) {
                        val returnLegSeats = this.buildLegSeats(
                            returnLegs,
                        evleTraDetails.inboundSeats
                        )
                        val returnDate: String = JourneyFormatter.formatDateString(
                            evleTraDetails.inboundDepartureDateTime,
                        )
                        view.showSeatsForLeg(returnDate, returnLegSeats, configManager.isSeatSelectionEnabled)
                    }
                }
            }

            // Editing is allowed only when all four hold: no pending digital flexing, wheelchair
            // reservations enabled, no booking reference from the provider and no pricing summary.
            val isEditEnabled =
                !dorraDexHelper.isDigitalFlexingPending() && configManager.isWheelchairReservationEnabled
                    && dorraDexProvider.getBookingReference() == null &&
                  !evleTraDetails.hasPricingSummary()
            view.setEditEnabled(isEditEnabled)

            // Checks every leg in allLegs, not just the shown direction. A leg whose reservedSeats
            // is null counts as having no wheelchair space.
            val wheelchairPresent =
                evleTraDetails.allLegs.any { leg ->
                    leg.reservedSeats?.any { it.isWheelchairSpace } == true
                }


            // The banner text is fixed. It appears only with wheelchair reservations enabled, at
            // least one wheelchair space and no pricing summary.
            if (configManager.isWheelchairReservationEnabled && wheelchairPresent &&
                !evleTraDetails.hasPricingSummary()) {
                val editDisabledMessage =
                    DismissibleBannerContentWithDynamicMessage(
                        3,
                        "Wheelchair and companion spaces cannot be changed",
                        null,
                        null,
                        null,
                        null
                    )
                view.showError(editDisabledMessage)
            }
        } else {
            view.close()
            val exception = PresenterStateException(
                "SeatReservationsDetailPresenter", "Journey Review"
            )
            logger.logException(exception)
        }
    }

    /**
     * Ignored when no view is attached. Otherwise the details are rebuilt and then the loading
     * indicator is hidden.
     */
    override fun onJourneyDetailsChanged() {
        if (hasView()) {
            refreshSeatDetails()
            view.hideLoading()
        }
    }

    /**
     * With no seat lists, each leg gets null seats. Otherwise legs and seat lists are zipped,
     * which stops at the shorter list: three legs with two seat lists give two details.
     */
    private fun buildLegSeats(legs: List<Leg>, reserved: List<List<Seat>>?): ArrayList<LegReservationDetails> {
        val view: ArrayList<LegReservationDetails>
        val reservedSeats = reserved
        if (reservedSeats == null || reservedSeats.isEmpty()) {
            view = legs.map { leg -> createLegDetails(leg, null) } as ArrayList<LegReservationDetails>
        } else {
            val paired = legs.zip(reservedSeats)
            view = paired.map {
                    (first, second) -> createLegDetails(first, second)
            } as ArrayList<LegReservationDetails>
        }
        return view
    }

    /**
     * Title, status and description come from leg.reservedSeats, while the reservedSeats parameter
     * only feeds seatDescription.
     */
    private fun createLegDetails(leg: Leg, reservedSeats: List<Seat>?): LegReservationDetails {
        // A leg counts as group only when the operator code is "GR". A null operator is not group.
        val isGroup = leg.trainOperator?.code == "GR"
        val seats = leg.reservedSeats
        // Build a list of SeatEntry, skipping seats without a coach or a seat number
        val entries: MutableList<SeatEntry> = ArrayList()
        if (seats != null && !seats.isEmpty()) {
            entries.addAll(
                seats.mapNotNull { seat ->
                    val coach = seat.coachId
                    if ((coach == null) || coach.isEmpty()) {
                        return@mapNotNull null
                    }
                    val num = seat.seatNumber
                    if ((num == null) || num.isEmpty()) {
                        return@mapNotNull null
                    }
                    // Every counted place maps to the single CountedPlace object, so contains
                    // below finds it whether there are one or several.
                    if (seat.isCountedPlace == true) {
                        SeatEntry.CountedPlace
                    } else {
                        SeatEntry.Seat(coach, num)
                    }
                }
            )
        }

        // Evaluate whether any COUNTED entry is present
        val hasCounted = entries.contains(SeatEntry.CountedPlace)
        // Whether any reserved seat is a wheelchair space
        val hasWheelchair = seats?.any { it.isWheelchairSpace } ?: false

        // Reservation status code (1..6) passed on to LegReservationDetails
        val status: Int
        // The first matching branch wins. For example, a non-group leg whose seats include a
        // counted place gets 3. Processing without a wheelchair space gives 6 even when seats
        // exist. Status 5 is reached only with entries, no counted place and a wheelchair space.
        status = if (!hasWheelchair && dorraDexProvider.isProcessing()) {
            6
        } else if (entries.isEmpty()) {
            1
        } else if (isGroup && hasCounted) {
            2
        } else if (hasCounted) {
            3
        } else if (hasWheelchair) {
            5
        } else {
            4
        }

        // Title
        val title: String
        // The title is chosen by the index that DelayCategory.toIndex returns for status. Index 5
        // uses a fixed wheelchair text, and any index outside 0 to 5 throws AssertionError.
        when (DelayCategory.toIndex(status)) {
            0 -> {
                val settings: SettingsStore = configManager
                title = settings.getDefaultSeatStatus()
            }

            1, 2 -> {
                val settings1: SettingsStore = configManager
                title = settings1.getGroupSeatStatus()
            }

            3 -> {
                val settings2: SettingsStore = configManager
                title = settings2.getUnavailableSeatStatus()
            }

            4 -> {
                val settings3: SettingsStore = configManager
                title = settings3.getNotSelectedSeatStatus()
            }

            5 -> title = "No wheelchair reservation available"
            else -> throw AssertionError()
        }

        // Description
        val description: String
        // Status 6 gives an empty description. Empty entries or any counted place give the
        // configured summary text instead of seat lists.
        if (status == 6) {
            description = ""
        } else if (entries.isEmpty() || hasCounted) {
            val settings4: SettingsStore = configManager
            description = settings4.getSeatSummaryText()
        } else {
            val seatItems: List<SeatEntry.Seat> = entries
                .filterIsInstance<SeatEntry.Seat>()

            // groupBy keeps coaches in first-seen order, and each coach's seats are sorted with
            // SeatNumberComparator. For example, two seats in coach A and one in coach B give
            // "Coach A, Seats x, y" and "Coach B, Seat z" on separate lines.
            val groupedByCoach = seatItems.groupBy { it.coachId }
            val formattedLines = groupedByCoach.map {
                    (coach, items) ->
                val label =
                    if (items.size > 1) "Seats" else "Seat"

                val seatNumbers : String =
                    items.sortedWith(SeatNumberComparator<SeatEntry.Seat>())
                        .joinToString(", ", transform = SeatNumberMapper)

                "Coach $coach, $label $seatNumbers"
            }
            // join all coach lines with a newline
            description = formattedLines.joinToString("\n")
        }

        // Change eligibility flag per leg
        val canChange = reservationEditHelper.isEligible(leg)

        val seatDescription: String
        // Built from the parameter, not from leg.reservedSeats. Seats keep their given order, are
        // shown by seatId and are always labelled "Seats".
        if ((reservedSeats == null) || reservedSeats.isEmpty()) seatDescription = ""
        else {
            val groupedByCoach = reservedSeats.groupBy { seat -> seat.coachId }
            val formattedLines = groupedByCoach.map { (coach, items) ->
                val seatNumbers = items.joinToString(transform = SeatIdMapper)
                "Coach $coach, Seats $seatNumbers"
            }
            // One coach gives a single line. Several coaches are joined with newlines and get a
            // leading newline, as in "\nCoach A, Seats …\nCoach B, Seats …".
            seatDescription = if (formattedLines.size == 1) formattedLines.single()
            else formattedLines.joinToString("\n", "\n")
        }


        return LegReservationDetails(
            leg.legId,
            leg.origin.displayName,
            leg.destination.displayName,
            title,
            description,
            isGroup,
            status, canChange, seatDescription,
            leg.reservedSeats
        )
    }

    /**
     * Seat is a data class, so entries compare by coach and number. CountedPlace is a single
     * object, so the contains check above can use it.
     */
    sealed class SeatEntry {
        data class Seat(val coachId: String, val seatNumber: String) : SeatEntry()
        object CountedPlace : SeatEntry()
    }
}
