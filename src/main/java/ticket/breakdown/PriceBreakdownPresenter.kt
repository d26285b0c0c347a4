/*
 * Base presenter for the price breakdown screen, which passes its dependencies on to BasePresenter
 * with the view typed as PriceBreakdownView. Subclasses supply the handling for back presses and
 * the save-more-info action.
 */
package ticket.breakdown

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository

abstract class PriceBreakdownPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<PriceBreakdownView>(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository,
) {

    override val logTag = "Price breakdown"

    abstract fun onBackPressed()
    abstract fun onSaveMoreInfoClicked()
}
