/*
 * Declares the presenter contract for the Explore Deals choose-journey screen, bound to
 * ExploreDealsChooseJourneyView. It passes its five collaborators straight to BasePresenter and
 * leaves every screen action abstract. The subclass implements the lifecycle, journey choice,
 * filters, form submission and fare results. No state or call order is set here.
 */
package core.screen.deals

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base presenter for the Explore Deals choose-journey screen.
 */
abstract class BaseExploreDealsChooseJourneyPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<ExploreDealsChooseJourneyView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository,
) {
    /**
     * Overrides BasePresenter's logTag with one fixed label that every subclass shares.
     */
    override val logTag: String = "Explore deals choose journey"


    abstract fun onStart()

    abstract fun onStop()

    abstract fun showOutboundPicker()

    abstract fun setReturnTrip(inbound: Boolean)

    abstract fun selectJourney(journeyId: String)

    abstract fun showFilters()

    abstract fun submitForm()

    abstract fun showFareResults(hidden: Int, visible: Boolean)

    abstract fun clearResults()
}
