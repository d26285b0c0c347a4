/*
 * Abstract presenter bound to VerifyEmailView. It sets the log tag and leaves subclasses to handle
 * going back to sign-in or registration and resending the email, the last as a suspend call that
 * must run from a coroutine.
 */
package app.verifyemail

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class VerifyEmailBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<VerifyEmailView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    override val logTag: String = "Verify Email"

    abstract fun onBackToSignIn()

    abstract fun onBackToRegister()

    abstract suspend fun onResendEmail()
}
