/*
 * Defines the presenter contract for the printed ticket menu, binding BasePresenter to
 * PrintedTicketView, and requires subclasses to handle only the back tap.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PrintedTicketBasePresenter internal constructor(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PrintedTicketView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    override val logTag = "Printed ticket"

    abstract fun onBackClicked()
}
