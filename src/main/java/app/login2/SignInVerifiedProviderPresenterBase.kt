package app.login2

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.screen.account.SsoProvider

/**
 * The screen that asks a user to sign in with a provider that has verified their email.
 */
abstract class SignInVerifiedProviderPresenterBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SignInVerifiedProviderView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String get() = "Sign-in with verified provider"

    /** The providers the email's account can sign in with. */
    abstract fun showVerifiedProviders(verifiedProviders: List<SsoProvider>)
}
