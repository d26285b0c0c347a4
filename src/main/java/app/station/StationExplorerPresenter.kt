/*
 * Abstract presenter for a station explorer screen that declares the load, refresh, search, select
 * and clear-search operations for subclasses to implement. It passes its runner context, config,
 * session, analytics and trace dependencies straight to BasePresenter, typed on
 * StationExplorerView, and adds only a fixed log tag.
 */
package app.station

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import galvavik.TreeNode

abstract class StationExplorerPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<StationExplorerView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository,
) {
    override val logTag = "StationExplorer"

    abstract fun loadStations()

    abstract fun refreshStations()

    abstract fun searchStations(query: String)

    abstract fun selectStation(station: TreeNode)

    abstract fun clearSearch()
}
