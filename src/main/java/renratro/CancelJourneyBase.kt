/*
 * Declares the abstract presenter for the cancel-journey screen. It hands its five collaborators
 * straight to BasePresenter, bound to CancelJourneyView, fixes the log tag, and leaves the two tap
 * handlers to a subclass.
 */
package renratro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class CancelJourneyBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<CancelJourneyView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository
) {
    override val logTag: String = "Cancel Journey"

    abstract fun onViewBookingTapped(urlPart: String?)
    abstract fun onCancelTapped()
}
