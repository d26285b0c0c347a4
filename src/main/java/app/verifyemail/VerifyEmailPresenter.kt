/*
 * Drives the verify-email screen. When the view attaches, it loads the pending sign-in details.
 * When the user taps resend, it checks the account type remotely and then retries sign-in with the
 * stored password or SSO credentials. A successful sign-in notifies the registered listeners. A
 * failure opens one of two alert dialogs whose text comes from config. The stored details are
 * shared state that the later calls depend on.
 */
package app.verifyemail

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.observers.DefaultListenerRegistry
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import auth.verify.PasswordVerifyEmailDetails
import auth.verify.SsoVerifyEmailDetails
import auth.verify.VerifyEmailDetails
import auth.verify.VerifyEmailStateImpl
import core.model.AccountType
import core.repository.session.NetworkSessionRepository

class VerifyEmailPresenter(
    dispatchers: RunnerContextImpl,
    private val sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val verifyEmailProvider: VerifyEmailStateImpl,
    private val sessionRepository: NetworkSessionRepository,
    private val loginCompleteDelegateManager: DefaultListenerRegistry,
) : VerifyEmailBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    private val configManager = configManager
    private val analyticsProvider = analyticsProvider
    /**
     * Set only when onViewTaken finds details. onResendEmail and getAccountType read it, and
     * reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountDetails: VerifyEmailDetails

    override fun onViewTaken() {
        super.onViewTaken()
        val details = verifyEmailProvider.details
        // With no details there is nothing to sign in with, so the view offers a retry and the
        // field stays unassigned.
        if (details == null) {
            view.showRetry()
            return
        }
        accountDetails = details
    }

    override suspend fun onResendEmail() {
        analyticsProvider.track(AnalyticsEvent.EmailAlreadyVerifiedTapped)
        // A failed lookup (null) gives the generic alert. A Full account retries sign-in with
        // whichever kind of details was stored. Any other account type gets the account alert.
        when (getAccountType()) {
            null -> showGenericError()
            AccountType.Full -> when (val details = accountDetails) {
                is PasswordVerifyEmailDetails -> attemptLogin(details)
                is SsoVerifyEmailDetails -> attemptSsoLogin(details)
                else -> showGenericError()
            }
            else -> showAccountError()
        }
    }

    override fun onBackToSignIn() {
        analyticsProvider.track(AnalyticsEvent.EmailNotSentTapped)
        view.showSignInPrompt()
    }

    override fun onBackToRegister() {
        analyticsProvider.track(AnalyticsEvent.OpenEmailClientTapped)
    }

    private suspend fun attemptLogin(loginDetails: PasswordVerifyEmailDetails) {
        val loginResult = sessionManager.emailLogin(loginDetails.email, loginDetails.password, false)
        handleLoginResult(loginResult)
    }

    private suspend fun attemptSsoLogin(ssoDetails: SsoVerifyEmailDetails) {
        val loginResult = sessionManager.ssoLogin(ssoDetails.token, ssoDetails.email)
        handleLoginResult(loginResult)
    }

    private suspend fun getAccountType(): AccountType? {
        // A missing attestation token is sent as an empty string.
        val attestationToken = sessionManager.fetchAttestationToken(accountDetails.email).orEmpty()
        // Any result other than Success collapses to null, which makes onResendEmail show the
        // generic error.
        return when (val result = sessionRepository.checkAccountType(accountDetails.email, attestationToken)) {
            is Result.Success -> result.data.accountType
            else -> null
        }
    }

    private fun handleLoginResult(loginResult: Result<Unit>) {
        when (loginResult) {
            is Result.Success -> {
                // Listeners are notified before the view is updated.
                loginCompleteDelegateManager.notifyListeners()
                view.showRetry()
            }
            is Result.Failure ->  when (loginResult.reason) {
                // Account and network failures share the account-specific alert. Every other
                // reason falls back to the generic one.
                OtpFailureReason.AccountError, OtpFailureReason.NetworkError -> showAccountError()
                else -> showGenericError()
            }
        }
    }

    private fun showGenericError() {
        view.showAlertDialog(
            title = configManager.genericErrorTitle(),
            message = configManager.genericErrorMessage(),
            positive = AlertAction("OK", NoOpHandler),
        )
    }

    private fun showAccountError() {
        view.showAlertDialog(
            title = configManager.accountErrorTitle(),
            message = configManager.accountErrorMessage(),
            positive = AlertAction("OK", NoOpHandler),
        )
    }
}
