/*
 * Abstract base binding BasePresenter to LoyaltyTreatView with its log tag.
 * LoyaltyTreatPresenterImpl supplies the dismiss handler and onLinkClick, where a null link is
 * tracked as a copy.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.trace.NetworkTraceRepository

abstract class LoyaltyTreatPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: app.session2.AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<LoyaltyTreatView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Loyalty Treat"

    abstract fun onDismiss()
    abstract fun onLinkClick(link: String?)
}
