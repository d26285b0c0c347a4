/*
 * Abstract presenter for the seat reservation screen that hands its shared services to
 * BasePresenter, typed to SeatReservationsView, and takes on the SeatReservationsListener actions.
 * Subclasses must also handle close taps and stopping, and cannot override the fixed log tag.
 */
package app.seatreservation

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base presenter for the seat reservation details screen.
 */
abstract class BaseSeatReservationsPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<SeatReservationsView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
), SeatReservationsListener {
    final override val logTag: String = "Booking seat details"

    abstract fun onCloseTapped()

    abstract fun onStop()
}
