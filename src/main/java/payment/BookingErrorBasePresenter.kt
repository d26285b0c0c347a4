/*
 * Abstract base for presenters that drive a BookingErrorView. It hands its five collaborators
 * unchanged to BasePresenter, fixes the log tag to the "Booking error" title, and leaves
 * back-button handling to each subclass.
 */
package payment

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

private const val TITLE: String = "Booking error"

abstract class BookingErrorBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<BookingErrorView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    override val logTag: String = TITLE
    abstract fun onBackPressed()
}
