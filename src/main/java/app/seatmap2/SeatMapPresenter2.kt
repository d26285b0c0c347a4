package app.seatmap2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.session2.AuthSessionGateway as SessionManager
import app.templates.TemplatesRepository
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import core.model.Direction
import core.model.ErrorApiResponse
import core.model.Seat
import core.model.TrainInformationResponse
import seatmap.SeatMapView

/**
 * The seat map of a booking: holds the seats chosen and the edit mode, turns the screen's and the
 * page's calls into the steps [SeatMapPresenter] implements, and renders the train once its
 * information is loaded.
 */
abstract class SeatMapPresenter2(
    dispatchers: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    configManager: ConfigManager,
    private val evleTraDetailsProvider: EvleTraDetails,
    protected val templatesRepository: TemplatesRepository,
    htmlBuilder: SaverUtils,
    traceRepository: NetworkTraceRepository,
) : BaseSeatMapPresenter<SeatMapView>(
    dispatchers, analyticsProvider, sessionManager, configManager, evleTraDetailsProvider, templatesRepository, htmlBuilder, traceRepository,
) {
    override val logTag: String = "Seat map"

    /** The seats chosen, newest first. */
    var selectedSeats: MutableList<Seat> = ArrayList()
    var editMode = false
    var seatsInitialised = false

    protected val evleTraDetails: EvleTraDetails get() = evleTraDetailsProvider

    /** The view while one is attached, else null. */
    protected fun view(): SeatMapView? = viewRef?.get()

    abstract fun onUnavailableSeatTapped()
    abstract fun saveSeatSelection()
    abstract fun showSelectedSeats()
    abstract fun showSharedSeats()
    abstract fun toggleEditReservations()
    abstract fun onSeatTapped(seat: Seat)
    abstract fun onCoachSeatCountChanged(coachId: String, seatCount: Int)
    abstract fun renderTrain(trainTemplate: String, trainDirection: Direction)
    abstract fun fetchRemovedSeats()
    abstract fun fetchSeatAvailability(coachId: String)
    abstract fun onContinue()
    abstract fun onSelectedSeatTapped(coachId: String, seatId: String)
    abstract fun onCovidBlockedSeatTapped()
    abstract fun onSeatUnavailableForTicketTapped()

    override fun onFirstAttach() {
        initialiseSeatMap()
    }

    /** Starts from nothing chosen; the subclass then loads the train. */
    open fun initialiseSeatMap() {
        selectedSeats = ArrayList()
        seatsInitialised = false
    }

    protected fun renderTrainInformation(trainInformation: TrainInformationResponse) {
        leg = evleTraDetails.selectedLeg
        fetchWebViewContent(trainInformation)
    }

    override fun renderTemplate(data: String, direction: Direction) = renderTrain(data, direction)

    /** A session that has expired ends the seat map; the user signs in again from the screen before. */
    protected fun sessionExpiredResultHandler(errorResponse: ErrorApiResponse?) {
        logger.info("Session expired on the seat map: ${errorResponse?.error}")
        view.closeSelf()
    }

    /** The page reports the coach now in view. */
    fun updateCurrentCoach(coachId: String) {
        evleTraDetails.setCoachId(coachId)
        view.showCoach(coachId, selectedSeats.count { it.coachId == coachId })
    }

    fun onSeatSelected(coachId: String, seatId: String) = onSelectedSeatTapped(coachId, seatId)

    fun onEditTapped() = toggleEditReservations()

    fun confirmSelectedSeats() = saveSeatSelection()

    fun allocateSelectedTickets() = saveSeatSelection()

    /** Leaving the seat map drops the seats chosen but not saved. */
    fun onClearSelectedSeats() {
        clearSelectedSeats()
        view.closeSelf()
    }

    fun clearSelectedSeats() {
        selectedSeats.clear()
    }

    fun setSeatMapAsValid() {
        hasPendingUpdate = false
    }

    fun openChangeCoachSelection() {
        view.openCoachSelection()
    }
}
