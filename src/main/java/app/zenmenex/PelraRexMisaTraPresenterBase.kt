/*
 * Abstract presenter bound to PelraRexMisaTraView that fixes its log tag to a constant screen
 * name.
 */
package app.zenmenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway
import app.trace.NetworkTraceRepository

abstract class PelraRexMisaTraPresenterBase(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PelraRexMisaTraView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * A getter, not a stored initializer, because screenName is declared below; `= screenName`
     * here would capture null.
     */
    final override val logTag: String get() = screenName

    private val screenName = "PelraRexMisaTraPresenter"
}
