/*
 * A base presenter for explore-deals station selection, bound to a StationListView and also acting
 * as a LocationListener. Subclasses must supply the start, station-selection and outbound-picker
 * handlers. The constructor dependencies pass straight to BasePresenter, and logging uses the
 * fixed tag below.
 */
package core.screen.deals

import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.config.ConfigManager
import app.concurrency.RunnerContext as Dispatchers
import app.location2.LocationListener
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import journey2.ListItem as StationList
import app.trace.NetworkTraceRepository

abstract class ExploreDealsStationSelectionBase(
    dispatchers: Dispatchers,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsProvider,
    traceRepository: NetworkTraceRepository
) : BasePresenter<StationListView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
), LocationListener {

    override val logTag: String = "Explore deals station selection"

    abstract fun onStart()

    abstract fun onStationSelected(station: StationList.StationItem)

    abstract fun showOutboundPicker()
}
