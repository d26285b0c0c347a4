/*
 * Shared base for the deals-screen presenters: it ties them to ExploreDealsView3 and the common
 * dependencies passed to BasePresenter, and declares the navigation, selection and search handlers
 * that each subclass must implement.
 */
package core.screen.deals

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import journey2.DestinationItem
import journey2.DestinationWithImage

abstract class ExploreDealsBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<ExploreDealsView3>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    ExploreDealsView2 {
    /**
     * Also serves as logTag, so log output from every subclass carries this same label.
     */
    private val screenTitle = "Explore deals"

    abstract fun onBackPressed()

    abstract fun onCloseClick()

    abstract fun onDealSelected(deal: DestinationWithImage)

    abstract fun onFilterSelected(filter: DestinationItem)

    abstract fun onLocationClick()

    abstract fun onSearchClick()

    override val logTag: String get() = this.screenTitle
}
