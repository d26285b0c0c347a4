package app.login2

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.synorio.SynorioUserSession
import app.text.style.ResultHolder
import app.trace.NetworkTraceRepository

/**
 * The sign-in popup: closes once a session exists, and leads on to account creation.
 */
class SignInPopupPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val sessionProvider: SynorioUserSession,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
    private val loginNavigationHelper: ResultHolder,
    private val loginDelegates: app.presenter.LoginDelegates,
) : BasePresenter<SignInPopupView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    Listener {

    override val logTag: String get() = "Sign-in popup"

    private var loginSource: ScreenName? = null

    fun setLoginSource(value: ScreenName?) {
        loginSource = value
    }

    override fun onViewTaken() {
        super.onViewTaken()
        loginCompleteDelegateManager.addListener(this)
    }

    /** As the SSO screen does: each delegate that showLogin added gets onLogin once, then the list is cleared. */
    override fun onViewDropped() {
        loginCompleteDelegateManager.removeListener(this)
        loginDelegates.run {
            delegates.forEach { it?.onLogin() }
            delegates.clear()
        }
    }

    /** A sign-in finished somewhere: close if it left a session. */
    override fun onUpdate() {
        checkSession()
    }

    fun checkSession() {
        if (hasView() && sessionProvider.isLoggedIn()) {
            logger.debug("Closing - already logged in")
            view.closePopup()
        }
    }

    /** "Create account": the registration form, told where the sign-in started. */
    fun navigateToNextScreen() {
        loginNavigationHelper.onCreateAccountTapped(view, loginSource, null)
    }
}
