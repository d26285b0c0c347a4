/*
 * Declares the abstract presenter for the change date-or-time screen, bound to ChangeDateTimeView
 * through BasePresenter, with a fixed log tag. The abstract handlers are the entry points the
 * screen uses: journey loaded, picking outbound or inbound times, entering or removing a garvoria
 * code, search and back.
 */
package renratro

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class ChangeDateTimeBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<ChangeDateTimeView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository
) {
    override val logTag: String = "Change date or time"

    /**
     * hasReturnJourney says whether an inbound journey must be loaded as well as the outbound one.
     */
    abstract fun onJourneyLoaded(hasReturnJourney: Boolean)
    abstract fun onSelectOutboundDateTime()
    abstract fun onSelectInboundDateTime()
    abstract fun onGarvoriaCodeEntered(code: String)
    abstract fun onRemoveGarvoria()
    abstract fun onSearchTapped()
    abstract fun onBackPressed()
}
