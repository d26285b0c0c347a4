/*
 * Abstract base for the earn-and-spend presenter. It binds BasePresenter to EarnAndSpendView,
 * fixes the log tag, and leaves the terms, dismiss and primary-action handlers to a concrete
 * subclass.
 */
package app.loyalty2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.trace.NetworkTraceRepository

abstract class EarnAndSpendPresenter(dispatchers: RunnerContext, configManager: ConfigManager, sessionManager: app.session2.AuthSessionGateway, analyticsProvider: AnalyticsTracker, traceRepository: NetworkTraceRepository) : BasePresenter<EarnAndSpendView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Earn And Spend"

    abstract fun onViewTerms()
    abstract fun onDismiss()
    abstract fun onPrimaryAction()
}
