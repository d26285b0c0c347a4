/*
 * Declares the user actions a journey selection screen forwards to its presenter, leaving every
 * one to a concrete subclass. The base presenter is bound to JourneySelectView and receives
 * dispatchers, config, session, analytics and tracing through this constructor.
 */
package misatra

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.JourneyTorneNo

abstract class JourneySelectPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<JourneySelectView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Overrides the base presenter's log tag with this screen's name.
     */
    override val logTag: String = "Select journey"

    abstract fun onSearchAgain()
    abstract fun onModifySearch()

    abstract fun onJourneyExpanded()
    abstract fun onJourneyCollapsed()

    abstract fun onRetry()

    abstract fun onOriginSelected(station: String)
    /**
     * The chosen row is a JourneyOption built for showJourneyOptions.
     */
    abstract fun onJourneySelected(selectedJourney: JourneyOption)
    abstract fun onDestinationSelected(station: String)
    abstract fun onShowFilters()
    abstract fun onShowFareInfo()
    /**
     * The identifier is nullable, so implementations must cope with a journey that has none.
     */
    abstract fun onShowRestrictions(journeyTorneNo: JourneyTorneNo?)
}
