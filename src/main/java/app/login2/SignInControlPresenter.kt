/*
 * Keeps the two field texts and enables the login button after each edit. onLoginClick checks the
 * fields, shows loading and runs the login in a coroutine. A success goes to PostLoginHandler; a
 * failure is tracked, then sorted by DelayCategory. While a view is attached, the presenter
 * listens for completed sign-ins, and onUpdate hides loading once a session exists.
 */
package app.login2

import app.analytics.InteractionLogger
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.booking.LoginErrorReporter
import app.booking.PostLoginHandler
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cache.AppCache
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.synorio.SessionManager2
import app.trace.NetworkTraceRepository
import auth.verify.PasswordVerifyEmailDetails
import auth.verify.VerifyEmailMode
import auth.verify.VerifyEmailState
import kotlinx.coroutines.launch

/**
 * Email and password sign-in: the login button is on only while both fields hold text; a
 * successful sign-in goes through the shared post-login handling.
 */
class SignInControlPresenter(
    dispatchers: RunnerContextImpl,
    private val sessionManager: SessionManagerImpl,
    private val configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val sessionProvider: SessionManager2,
    keyValueStore: AppCache,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
    loginMethodMapper: InteractionLogger,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val verifyEmailProvider: VerifyEmailState,
) : BasePresenter<SignInControlView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    Listener {

    override val logTag: String get() = "Sign-in"

    /**
     * Built once per presenter from the same dependencies, so every successful login goes through
     * this one handler.
     */
    private val loginHelper = PostLoginHandler(
        analyticsProvider, sessionProvider, configManager, keyValueStore, loginCompleteDelegateManager,
        loginMethodMapper, cmsStaticDataProvider,
    )

    private var loginSource: ScreenName? = null
    /**
     * The texts as last typed, untrimmed; they decide both the button state and the checks in
     * onLoginClick.
     */
    private var email = ""
    private var password = ""

    fun setLoginSource(value: ScreenName?) {
        loginSource = value
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // The presenter listens only while attached, so onUpdate, and with it checkSession, runs
        // for sign-ins that complete in that time.
        loginCompleteDelegateManager.addListener(this)
    }

    override fun onViewDropped() {
        loginCompleteDelegateManager.removeListener(this)
    }

    override fun onUpdate() {
        checkSession()
    }

    /** With a session, the controls have nothing left to do: loading is hidden. */
    fun checkSession() {
        // Nothing happens without a view or without a session.
        if (hasView() && sessionProvider.isLoggedIn()) view.hideLoading()
    }

    fun setEmail(value: String) {
        email = value
        updateLoginButton()
    }

    fun setPassword(value: String) {
        password = value
        updateLoginButton()
    }

    private fun updateLoginButton() {
        // The email needs a non-space character, but the password only has to be non-empty. For
        // example, email " " with password "x" disables the button, and any email with password "
        // " enables it.
        if (email.isNotBlank() && password.isNotEmpty()) view.enableLoginButton() else view.disableLoginButton()
    }

    fun openForgotPassword(darkStatusBar: Boolean) {
        // Tracks the tap, then opens the configured forgot-password page under its configured
        // title.
        analytics.track(AnalyticsEvent.ForgotPasswordTapped)
        view.openUrl(configManager.getForgotPasswordUrl(), WebViewParameters(configManager.getForgotPasswordTitle()), darkStatusBar)
    }

    fun onLoginClick(disableLoyaltyScreen: Boolean) {
        // Old errors are cleared first; at most one new error is shown, and the email is checked
        // before the password.
        view.clearFieldErrors()
        if (email.isBlank()) return view.showEmailError(configManager.getEmailRequiredMessage())
        if (password.isEmpty()) return view.showPasswordError(configManager.getPasswordRequiredMessage())

        // On success nothing here hides the loading; checkSession does that once onUpdate finds a
        // session.
        view.showLoading()
        val email = email.trim()
        val password = password
        launch {
            val response = sessionManager.emailLogin(email, password, false)
            if (response is Result.Success) {
                // The view is passed only while attached, since the call can end after it is gone.
                loginHelper.handleLogin(if (hasView()) view else null, response, disableLoyaltyScreen, logger, null)
            } else if (response is Result.Failure) {
                // Tracked before the view check, so the failure is counted even after the screen
                // has gone.
                AnalyticsTracker.TrackingDefaults.track(analytics, AnalyticsEvent.SignInFailEvent)
                if (!hasView()) return@launch
                view.hideLoading()
                when (DelayCategory.categoryOf(response.reason)) {
                    // Retrying calls onLoginClick again with the same flag, so the fields are
                    // checked again and the request is sent again.
                    DelayCategory.CONFIRM -> showRetryableOfflineAlert("login") { onLoginClick(disableLoyaltyScreen) }
                    DelayCategory.SELECT -> showServiceUnavailableError(response.errorResponse)
                    DelayCategory.SNOOZE -> {
                        // Keeps the trimmed email and the password for the verify-email flow in
                        // Login mode, then shows its prompt.
                        verifyEmailProvider.update(PasswordVerifyEmailDetails(email, password), VerifyEmailMode.Login)
                        view.showVerifyEmailPrompt()
                    }
                    else -> LoginErrorReporter(configManager, view, logger, cmsStaticDataProvider)
                        .trackMessage(configManager.defaultLoginFailed())
                }
            }
        }
    }
}
