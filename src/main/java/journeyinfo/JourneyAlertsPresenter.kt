/*
 * Defines the presenter contract for the journey alerts screen, binding BasePresenter to
 * JourneyAlertsView, and requires subclasses to handle only the back tap.
 */
package journeyinfo

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class JourneyAlertsPresenter internal constructor(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<JourneyAlertsView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {
    
    override val logTag = "Journey alerts"

    abstract fun onBackClicked()
}
