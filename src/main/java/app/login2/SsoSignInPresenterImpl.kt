/*
 * Drives the SSO sign-in screen. While its view is attached it listens on a shared registry, and
 * it closes the screen once an SSO session exists. It routes to sign-in, registration, account
 * creation or a web page. The setters store the entry point, login hint and skipped-prompt state,
 * which refreshSession later passes to loginNavigationHelper.signIn, so they must be called before
 * it. When the view is dropped it may flush the pending login delegates.
 */
package app.login2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SynorioUserSession
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.presenter.LoginDelegates
import app.session2.SessionManagerImpl
import app.text.style.ResultHolder
import app.trace.NetworkTraceRepository
import core.screen.account.SsoSessionHelper

class SsoSignInPresenterImpl(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    protected val analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    protected val sessionProvider: SynorioUserSession,
    private val loginDelegates: LoginDelegates,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
    private val skipDelegateCleanup: Boolean,
    private val loginNavigationHelper: ResultHolder
) : BaseSsoSignInPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    SsoSessionHelper, Listener {

        /**
         * The config manager, read as a SettingsStore for web page URLs and titles and for the
         * existing-account flag.
         */
        private val settingsStore: SettingsStore = configManager
        private var promptSkipped = false
        private var hasLoginHint = false
        private var loginHint = ""

        private var entryPoint: ScreenName? = null

        /**
         * This presenter reports neither a session token nor an account id; both are always null.
         */
        override fun getSessionToken(): String? = null

        override fun getAccountId(): String? = null

        /**
         * The flag only decides whether the forgot-password web page opens modally. Tracking, and
         * the URL and title taken from settings, stay the same either way, and no auth token is
         * sent.
         */
        override fun setLoggedIn(value: Boolean) {
            analyticsProvider.track(AnalyticsEvent.ForgotPasswordTapped)
            view.openUrl(
                settingsStore.getForgotPasswordUrl(),
                WebViewParameters(
                    settingsStore.getForgotPasswordTitle(),
                    showModally = value,
                    authToken = null
                ),
                false
            )
        }
        /**
         * Hands off to the create-account route with the stored entry point, which is null if
         * setEntryPoint was never called.
         */
        override fun clearSession() {
            loginNavigationHelper.onCreateAccountTapped(view, entryPoint, null)
        }

        /**
         * The listener is removed before the early return, so it never outlives the view. Unless
         * skipDelegateCleanup is set, each non-null pending delegate gets onLogin once, and the
         * list is then emptied so a later drop won't repeat the calls.
         */
        override fun onViewDropped() {
            loginCompleteDelegateManager.removeListener(this)
            if (skipDelegateCleanup) {
                return
            }
            loginDelegates.run {
                delegates.forEach { it?.onLogin() }
                delegates.clear()
            }
        }

        /**
         * Registering after super.onViewTaken means the listener is added only once the base setup
         * has run.
         */
        override fun onViewTaken() {
            super.onViewTaken()
            loginCompleteDelegateManager.addListener(this)
        }

        /**
         * Each registry update rechecks the session and may close the screen.
         */
        override fun onUpdate() {
            closeIfAlreadyLoggedIn()
        }

        override fun closeIfAlreadyLoggedIn() {
            if (sessionProvider.isSsoSession()) {
                logger.log("Closing - already logged in")
                view.dismissScreen()
            }
        }

        override fun showSignInOrRegister() {
            if (settingsStore.hasExistingAccount()) {
                view.showSignIn()
            } else {
                view.showRegistration()
            }
        }

        override fun setEntryPoint(value: ScreenName) {
            entryPoint = value
        }

        /**
         * hasLoginHint becomes true even for a null hint, but a null keeps the previous text, so
         * setLoginHint("a") followed by setLoginHint(null) leaves loginHint as "a".
         */
        override fun setLoginHint(hint: String?) {
            hasLoginHint = true
            if (hint != null) {
                loginHint = hint
            }
        }

        override fun markPromptSkipped() {
            promptSkipped = true
        }

        /**
         * If setEntryPoint was never called, signIn gets ScreenName.Unknown as the entry point.
         */
        override fun refreshSession() {
            loginNavigationHelper.signIn(
                view,
                entryPoint ?: ScreenName.Unknown,
                hasLoginHint,
                loginHint,
                promptSkipped
            )
        }
}
