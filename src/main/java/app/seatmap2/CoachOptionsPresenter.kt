package app.seatmap2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.session2.AuthSessionGateway as SessionManager
import app.sytero.alternatetrains.FareSelectionState
import app.trace.NetworkTraceRepository
import beldavel.TrainInformationCacheImpl
import confirmation.EvleTraDetails

/**
 * The coach list of the booking seat map: the coaches of the train the seat map loaded (from the
 * train information cache), those the ticket's class is not valid in shown disabled. Picking one
 * makes it the coach the seat map shows.
 */
class CoachOptionsPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val evleTraDetailsProvider: EvleTraDetails,
    private val trainInformationProvider: TrainInformationCacheImpl,
    private val syteRoResultsProvider: FareSelectionState,
) : CoachListPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()
        loadCoaches()
    }

    override fun loadCoaches() {
        // The same journey token and leg the seat map cached the train information under.
        val journeyToken = if (evleTraDetailsProvider.isOutboundShown) {
            syteRoResultsProvider.getOutboundJourney()?.journeyOptionToken
        } else {
            syteRoResultsProvider.getSelectedJourney()?.journeyOptionToken
        }
        val legId = evleTraDetailsProvider.legId
        val trainInformation = if (journeyToken != null && legId != null) trainInformationProvider.load(journeyToken, legId) else null
        if (trainInformation == null) {
            view.closeSelf()
            return
        }
        val ticketClass = if (!evleTraDetailsProvider.isOutboundShown && syteRoResultsProvider.getTicketResponse() != null) {
            syteRoResultsProvider.getTicketResponse()?.ticketClass
        } else {
            syteRoResultsProvider.getOutboundTicketResponse()?.ticketClass
        }
        val options = trainInformation.coaches.map {
            CoachOption(it.coachId, it.facilityIcons, ticketClass != null && !it.coachClass.isValidForTicket(ticketClass))
        }
        view.showCoachList(trainInformation.direction, ArrayList(options))
    }

    override fun selectCoach(coachId: String) {
        evleTraDetailsProvider.setCoachId(coachId)
        view.closeSelf()
    }

    override fun onBackButtonTapped() {
        view.closeSelf()
    }
}
