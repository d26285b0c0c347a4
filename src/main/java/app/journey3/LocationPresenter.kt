/*
 * Declares the presenter contract for the location selection screen, bound to LocationView and
 * also acting as a LocationListener. Its constructor services only pass through to BasePresenter.
 * Subclasses must supply every user-event handler, from station selection, removal and
 * confirmation to search queries, suggestions and retry.
 */
package app.journey3

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.location2.LocationListener
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository
import journey2.StationCategory

/**
 * Presenter for the location selection screen.
 */
abstract class LocationPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<LocationView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository,
), LocationListener {

    companion object {

        /**
         * Display title for location selection screen.
         */
        const val TITLE = "Select location"
    }

    /**
     * The log tag reuses TITLE, so renaming the screen title also changes log output.
     */
    override val logTag: String get() = TITLE

    abstract fun showStationList()

    abstract fun showRouteMap()

    abstract fun onStationSelected(crs: String)

    abstract fun onStationRemoved(crs: String)

    abstract fun onClearSelection()

    abstract fun onConfirmSelection()

    abstract fun onStationsChanged(stations: List<String>)

    abstract fun onSuggestionChosen(text: String, category: StationCategory)

    abstract fun onRetry()

    abstract fun onDone()

    abstract fun onSearchQueryChanged(query: String)
}
