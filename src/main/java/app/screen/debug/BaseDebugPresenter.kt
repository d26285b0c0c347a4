/*
 * Abstract presenter for the debug screen: it binds BasePresenter to DebugView, passes its five
 * dependencies through unchanged, fixes the log tag and leaves toast filtering to subclasses.
 */
package app.screen.debug

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BaseDebugPresenter(
		dispatchers: RunnerContextImpl,
		configManager: ConfigManager,
		sessionManager: SessionManagerImpl,
		analyticsProvider: AnalyticsTracker,
		traceRepository: NetworkTraceRepository
) : BasePresenter<DebugView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
	override val logTag: String = "DebugScreen"

	abstract fun filterToasts(filter: String?)
}
