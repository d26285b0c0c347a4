package gartevio

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base for the V2 confirmation screen. Each user action maps to one abstract handler, and the view
 * is a RenraTroView.
 */
abstract class GarteVioBasePresenter2(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<RenraTroView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    abstract fun onJourneySelected(journey: GarteVioJourney)
    abstract fun onBackPressed()
    abstract fun onCancelClicked()
    abstract fun onPayClicked()
    abstract fun onTcsTapped()
    abstract fun onSeatsRequested()
    abstract fun onPerksShown()
    /**
     * Every subclass shares this screen name.
     */
    override val logTag: String = "TicketImportConfirmationV2"

}
