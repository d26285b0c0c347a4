/*
 * Contract for a presenter that drives a CoachListView: subclasses load the coaches, handle a
 * chosen coach ID and react to the back button. Construction, logging and the view binding come
 * from BasePresenter.
 */
package app.seatmap2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository

abstract class CoachListPresenter(
    dispatchers: RunnerContext, configManager: ConfigManager,
    sessionManager: SessionManager, analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<CoachListView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    override val logTag: String = "Example Rail coach list"
    abstract fun loadCoaches()
    abstract fun selectCoach(coachId: String)
    abstract fun onBackButtonTapped()
}
