package app.login2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.session2.SessionManagerImpl
import app.synorio.SynorioUserSession
import app.text.style.ResultHolder
import app.trace.NetworkTraceRepository

/**
 * Offers sign-in before the search results: the SSO prompt (sign in when an account was used on
 * this device before, else sign up), the email sign-in when SSO is off, and closes once signed in.
 */
class SignInPromotionPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    private val configManager: ConfigManager,
    private val analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val sessionProvider: SynorioUserSession,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
    private val loginNavigationHelper: ResultHolder,
) : SignInPromotionPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    Listener {

    override fun onViewTaken() {
        super.onViewTaken()
        loginCompleteDelegateManager.addListener(this)
        showPrompt()
    }

    override fun onViewDropped() {
        loginCompleteDelegateManager.removeListener(this)
    }

    /** A sign-in finished somewhere: the screen closes if it left a session. */
    override fun onUpdate() {
        if (hasView()) showPrompt()
    }

    private fun showPrompt() {
        when {
            sessionProvider.isLoggedIn() -> view.showLoggedInState()
            !configManager.isSsoEnabled() -> view.showPromotionUnavailable()
            configManager.hasExistingAccount() -> view.showLoginPrompt()
            else -> view.showSignUpPrompt()
        }
    }

    override fun getSessionToken(): String? = null

    override fun getAccountId(): String? = null

    /** Forgot password: its page in a web view. */
    override fun setLoggedIn(loggedIn: Boolean) {
        analyticsProvider.track(AnalyticsEvent.ForgotPasswordTapped)
        view.openUrl(
            configManager.getForgotPasswordUrl(),
            WebViewParameters(configManager.getForgotPasswordTitle(), showModally = loggedIn, authToken = null),
            false
        )
    }

    /** Create account. */
    override fun clearSession() {
        loginNavigationHelper.onCreateAccountTapped(view, ScreenName.Promotion, null)
    }

    /** Sign in with email. */
    override fun refreshSession() {
        loginNavigationHelper.signIn(view, ScreenName.Promotion, false, "", false)
    }
}
