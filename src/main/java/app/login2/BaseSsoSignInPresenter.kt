/*
 * Base for the SSO sign-in presenter. It binds BasePresenter to SsoSignInView and takes on the
 * SsoSessionHelper contract. It also declares the hooks a subclass fills in to close the screen,
 * route to sign-in or registration, and record an entry point, a login hint and a skipped prompt.
 */
package app.login2

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BaseSsoSignInPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SsoSignInView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    core.screen.account.SsoSessionHelper {

    /**
     * The log tag is this fixed title, returned by the getter on each read.
     */
    private val title = "Sign-in with SSO"
    override val logTag: String get() = title

    abstract fun closeIfAlreadyLoggedIn()

    abstract fun showSignInOrRegister()

    abstract fun setEntryPoint(value: ScreenName)

    abstract fun setLoginHint(hint: String?)

    abstract fun markPromptSkipped()

}
