package core.screen.deals

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * The actions of the Explore Deals choose-journey screen; the concrete presenter implements them.
 */
abstract class BaseExploreDealsChooseJourneyPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<ExploreDealsChooseJourneyView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Explore deals choose journey"

    abstract fun onStart()

    abstract fun onStop()

    abstract fun showOutboundPicker()

    abstract fun setReturnTrip(returnTrip: Boolean)

    abstract fun selectJourney(code: String)

    abstract fun showFilters()

    abstract fun submitForm()

    abstract fun showFareResults(dapId: Int, isInbound: Boolean)

    abstract fun clearResults()
}
