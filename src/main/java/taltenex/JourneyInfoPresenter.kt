/*
 * Defines the journey info presenter contract on top of BasePresenter, bound to JourneyInfoView.
 * Its runner context, config, session gateway, analytics and trace dependencies are forwarded by
 * name. Subclasses supply how calling points and journey info load and how a chosen station is
 * handled.
 */
package taltenex

import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.analytics2.AnalyticsTracker
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository
import app.presenter.BasePresenter

abstract class JourneyInfoPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<JourneyInfoView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository
) {
    private val title = "Journey info"
    abstract fun loadCallingPoints()
    abstract fun loadJourneyInfo()
    abstract fun onStationSelected(station: String)

    /**
     * The tag comes from the private title, so every subclass logs under the same tag unless it
     * overrides logTag.
     */
    override val logTag: String
        get() = this.title
}
