/*
 * Abstract base that ties BasePresenter to LoyaltyCompetitionView, sets the log tag and declares
 * the terms, dismiss and enter handlers. CompetitionPresenter in this package implements all
 * three.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.trace.NetworkTraceRepository

abstract class LoyaltyCompetitionPresenter(dispatchers: RunnerContext, configManager: ConfigManager, sessionManager: app.session2.AuthSessionGateway, analyticsProvider: AnalyticsTracker, traceRepository: NetworkTraceRepository) : BasePresenter<LoyaltyCompetitionView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Loyalty competition"

    abstract fun onViewTerms()
    abstract fun onDismiss()
    abstract fun onEnter()
}
