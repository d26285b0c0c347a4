package app.seatmap2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.session2.AuthSessionGateway as SessionManager
import app.templates.TemplatesRepository
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import core.model.Direction
import core.model.Seat
import seatmap.HomeSeatMapView

/**
 * The seat map opened from a home journey card: shows the train of the leg the home screen put in
 * [EvleTraDetails] (train information, leg, coach) with the seats booked on it. View only.
 */
class HomeSeatMapPresenter(
    dispatchers: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManager,
    configManager: ConfigManager,
    private val evleTraDetailsProvider: EvleTraDetails,
    private val templatesRepository: TemplatesRepository,
    htmlBuilder: SaverUtils,
    traceRepository: NetworkTraceRepository,
) : BaseSeatMapPresenter<HomeSeatMapView>(
    dispatchers, analyticsProvider, sessionManager, configManager, evleTraDetailsProvider, templatesRepository, htmlBuilder, traceRepository,
) {
    override val logTag: String = "Home seat map"

    /** The seats booked on the leg shown. */
    val selections: MutableList<Seat> = ArrayList()

    private var templateLoaded = false

    override fun onFirstAttach() {
        val trainInformation = evleTraDetailsProvider.trainInformation
        val selectedLegId = evleTraDetailsProvider.legId
        if (trainInformation == null || selectedLegId == null) {
            view.closeSelf()
            return
        }
        legId = selectedLegId
        leg = evleTraDetailsProvider.selectedLeg
        selections.addAll(
            leg?.reservedSeats?.map { Seat(it.coachId ?: "", it.seatNumber ?: "", it.isWheelchairSpace) } ?: emptyList()
        )
        fetchWebViewContent(trainInformation)
    }

    override fun onViewTaken() {
        super.onViewTaken()
        view.showSelectedSeats(selections)
        // Back from the coach list: go to the coach chosen there.
        if (templateLoaded) evleTraDetailsProvider.coachId?.let { setCoachId(it) }
    }

    override fun renderTemplate(data: String, direction: Direction) {
        view.loadSeatMap(templatesRepository.getFullTemplate(data, direction))
        templateLoaded = true
        evleTraDetailsProvider.coachId?.let { setCoachId(it) }
    }

    /** The page reports the coach scrolled to. */
    fun updateCurrentlyViewedCoach(coachId: String) {
        evleTraDetailsProvider.setCoachId(coachId)
    }

    /** The page asks for the booked seats to mark. */
    fun setCurrentSeats() {
        view.showSeats(selections)
    }
}
