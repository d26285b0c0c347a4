package app.tellenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Share instructions screen; it drives a PelraRexView, and subclasses decide what
 * shareInstructions does.
 */
abstract class ShareInstructionsPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PelraRexView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag get() = title
    val title: String = "Share instructions"

    abstract fun shareInstructions()
}
