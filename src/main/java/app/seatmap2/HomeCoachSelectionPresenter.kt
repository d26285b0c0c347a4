package app.seatmap2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetails
import seatmap.HomeCoachSelectionView

/**
 * The coach list of the home screen seat map: lists the coaches of the train in [EvleTraDetails];
 * picking one makes it the coach the seat map shows.
 */
class HomeCoachSelectionPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val evleTraDetailsProvider: EvleTraDetails,
) : BasePresenter<HomeCoachSelectionView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    override val logTag: String = "Home coach list"

    override fun onViewTaken() {
        super.onViewTaken()
        val trainInformation = evleTraDetailsProvider.trainInformation ?: return view.closeSelf()
        // The coach the booked seats are in is shown as booked.
        val bookedCoaches = evleTraDetailsProvider.selectedLeg?.reservedSeats?.mapNotNull { it.coachId }?.toSet() ?: emptySet()
        val coaches = trainInformation.coaches.map {
            CoachBookingOption(it.coachId, it.facilityIcons, it.coachId in bookedCoaches)
        }
        view.showCoaches(trainInformation.direction, ArrayList(coaches))
    }

    fun selectCoach(coachId: String) {
        evleTraDetailsProvider.setCoachId(coachId)
        view.closeSelf()
    }

    fun onBackButtonTapped() {
        view.closeSelf()
    }
}
