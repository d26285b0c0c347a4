/*
 * Abstract presenter bound to NoEmailView. It fixes the log tag and requires subclasses to handle
 * resending the email, as a suspend call, and the back action.
 */
package app.verifyemail

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class NoEmailBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<NoEmailView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    override val logTag = "No email"

    abstract suspend fun onTapResendEmail()

    abstract fun onBackPressed()
}
