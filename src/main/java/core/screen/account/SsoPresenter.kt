/*
 * Handles the server side of sign-in: it sends email/password logins or SSO tokens through
 * sessionManager, passes successful results to loginHelper, and turns each failure into an alert,
 * a message or a next screen. Failures from both login paths meet in handleLoginResponseError,
 * which sorts them first by the DelayCategory of the failure reason and then, in some categories,
 * by the server's error code. loginErrorHelper is built in onViewTaken and used throughout failure
 * handling, so the view must be taken first. screenName, set through onErrorReceived, is read by
 * the analytics calls and by the details screen shown for unfound accounts.
 */
package core.screen.account

import app.analytics.AnalyticsEvents
import app.analytics.InteractionLogger
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEventName
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.booking.LoginErrorReporter
import app.booking.PostLoginHandler
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContext
import app.config.SettingsStore
import app.journey.util.JourneyUtil
import app.network.TramAttestationException
import app.session2.AuthSessionGateway
import app.store.ValueStore
import app.ticket.TicketException
import app.trace.NetworkTraceRepository
import app.util.PriceFormatter
import auth.verify.SsoVerifyEmailDetails
import auth.verify.VerifyEmailMode
import auth.verify.VerifyEmailState
import core.model.AccountType
import core.repository.session.SessionApi
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SsoPresenter internal constructor(
    dispatchers: RunnerContext, private val sessionManager: AuthSessionGateway,
    private val configManager: SettingsStore,
    private val analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val loginHelper: PostLoginHandler,
    private val analyticsHelper: AnalyticsEvents,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val loginAnalyticsHelper: InteractionLogger,
    private val upgradeGuestWithVerifiedEmailProvider: ValueStore,
    private val sessionRepository: SessionApi,
    private val verifyEmailProvider: VerifyEmailState
) : SsoLoginPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    var screenName: ScreenName? = null
    /**
     * Built only in onViewTaken because it needs the view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginErrorHelper: LoginErrorReporter

    override fun onViewTaken() {
        super.onViewTaken()
        loginErrorHelper = LoginErrorReporter(configManager, view, logger, cmsStaticDataProvider)
    }

    override fun onEmailSubmitted(logMessage: String) {
        // Treats the submitted message as a plain login failure: an ordinary Exception lands in
        // the else branch of onLoginFailed, which logs it and shows defaultLoginFailed.
        onLoginFailed(null, Exception(logMessage))
    }

    override fun onLoginFailed(tag: String?, exception: Exception) {
        // A non-null tag is only logged as a warning; it never changes which branch runs.
        tag?.let { logger.warn(it) }
        when (exception) {
            is SsoMissingEmailException -> {
                exception.message?.let { logger.warn(it) }
                // The exception carries the provider that lacked an email, so the message can name
                // it.
                loginErrorHelper.reportMissingEmailError(exception.ssoProvider)
            }

            is FirebaseEmailMissingException -> {
                logger.logException(exception)
                // Prefers the CMS wording and falls back to the configured default when the CMS
                // data has no ssoErrorMessages or no such entry.
                val errorMessage =
                    loginErrorHelper.cmsStaticDataProvider.getStaticData().ssoErrorMessages?.loginFailedChooseAnotherWayToSignIn
                        ?: loginErrorHelper.configManager.defaultLoginFailedChooseAnotherWayToSignIn()
                loginErrorHelper.trackMessage(errorMessage)
            }

            else -> {
                logger.logException(exception)
                loginErrorHelper.trackMessage(loginErrorHelper.configManager.defaultLoginFailed())
            }
        }
    }

    override fun onTokenReceived(email: String) {
        launch {
            // A missing attestation token is sent as an empty string rather than skipping the
            // account-type check.
            val attestationToken = sessionManager.fetchAttestationToken(email) ?: ""
            val response = sessionRepository.checkAccountType(email, attestationToken)
            if (response is Result.Success) {
                // Only a Guest account takes the upgrade path: its email is stored for the later
                // upgrade step and the created-account screen is shown; any other account type
                // shows the email error for this address instead.
                if (response.data.accountType == AccountType.Guest) {
                    logger.info("Email verification needed")
                    upgradeGuestWithVerifiedEmailProvider.value = email
                    view.showAccountCreated()
                } else {
                    view.hideLoading()
                    view.showEmailError(email)
                }
            } else if (response is Result.Failure) {
                showServiceUnavailableError(response.errorResponse)
            }
        }
    }

    override fun onLoginResult(provider: SsoProvider) {
        // The provider becomes a sign-in method id and then an event name for the select-content
        // tracking.
        val eventName = AnalyticsEventName.fromSignInMethodId(loginAnalyticsHelper.toSignInMethodId(provider))
        analyticsHelper.trackSelectContent("sign_in_button", eventName)
        // Start and submit are logged back to back as step 1, both tagged with the screenName last
        // given to onErrorReceived, which may still be null.
        loginAnalyticsHelper.logFormWithSignInMethod(AnalyticsEvent.FormStart, 1, provider, screenName)
        loginAnalyticsHelper.logFormWithSignInMethod(AnalyticsEvent.FormSubmit, 1, provider, screenName)
    }

    override fun onCredentialsSubmitted(username: String, password: String, provider: SsoProvider) {
        launch {
            val response = sessionManager.emailLogin(username, password, false)
            if (response is Result.Success) {
                // The view is passed only while attached, so handleLogin gets null once the screen
                // is gone; false fills the slot that the SSO path uses for hasEmailBeenVerified.
                loginHelper.handleLogin(if (hasView()) view else null, response, false, logger, provider)
            } else if (response is Result.Failure) {
                // No token, email or name exist on this path, so the SNOOZE and
                // cbe_account_not_found branches fall through to their generic messages; the retry
                // lambda repeats this same submission if the offline alert is confirmed.
                handleLoginResponseError(response, null, null, null) {
                    onCredentialsSubmitted(username, password, provider)
                }
            }
        }
    }

    override fun onSsoRequested(firebaseToken: String, hasEmailBeenVerified: Boolean, emailAddress: String, fullName: FullName?, ssoProvider: SsoProvider) {
        launch {
            val response = sessionManager.ssoLogin(firebaseToken, emailAddress)
            if (response is Result.Success) {
                // Passes the caller's verified-email flag through so handleLogin can act on it.
                loginHelper.handleLogin(if (hasView()) view else null, response, hasEmailBeenVerified, logger, ssoProvider)
            } else if (response is Result.Failure) {
                // Token, email and name are handed on so email verification or the account-details
                // screen can reuse them; the retry repeats the whole SSO login.
                handleLoginResponseError(response, firebaseToken, emailAddress, fullName) {
                    onSsoRequested(firebaseToken, hasEmailBeenVerified, emailAddress, fullName, ssoProvider)
                }
            }
        }
    }

    override fun onErrorReceived(screenName: ScreenName?) {
        // Kept for later analytics calls and for the details screen, which falls back to
        // ScreenName.Unknown while this is null.
        this.screenName = screenName
    }

    private fun handleLoginFailure(exception: Exception, failure: Result.Failure<Unit>) {
        loginErrorHelper.reportLoginError(exception, failure)
        val error = failure.errorResponse
        // TramAttestationException, as sent from OPTION, gets the token-validation alert; any
        // other exception, such as the TicketException from SKIP, gets the general attestation
        // alert. Both use the server's error code as detail, which may be null.
        if (exception is TramAttestationException) {
            showAttestationTokenValidationFailedAlert(
                configManager.attestationFailedTitle(),
                error?.error
            )
        } else {
            showAttestationFailedAlert(configManager.attestationFailedTitle(), error?.error)
        }
    }

    private fun handleLoginResponseError(
        failure: Result.Failure<Unit>,
        firebaseToken: String?,
        email: String?,
        fullName: FullName?,
        retryMethod: () -> Unit
    ) {
        // Every failed response is counted as a sign-in failure before any branching, retryable
        // ones included.
        AnalyticsTracker.TrackingDefaults.track(analyticsProvider, AnalyticsEvent.SignInFailEvent)

        // Loading is hidden up front so each branch starts from an idle screen; SNOOZE shows it
        // again while email verification proceeds.
        view.hideLoading()
        // The branch comes from the failure reason's DelayCategory; the server error code only
        // refines WAIT, CHANGE and the fallback.
        when (DelayCategory.categoryOf(failure.reason)) {
            DelayCategory.WAIT -> {
                val error = failure.errorResponse
                // Only this one code shows the email error for the address; every other WAIT error
                // shows the generic message.
                when (error?.error) {
                    "disallowed_unverified_social_for_existing_cbe_account" -> {
                        view.hideLoading()
                        view.showEmailError(email!!)
                    }

                    else -> loginErrorHelper.trackMessage(loginErrorHelper.configManager.genericErrorMessage())
                }
            }

            DelayCategory.DISMISS -> loginErrorHelper.trackMessage(loginErrorHelper.configManager.unknownErrorMessage())
            // The offline alert offers retryMethod, which repeats the original login call with the
            // same arguments.
            DelayCategory.CONFIRM -> showRetryableOfflineAlert("login", retryMethod)

            DelayCategory.SELECT -> showServiceUnavailableError(failure.errorResponse)

            DelayCategory.SKIP -> handleLoginFailure(TicketException(4), failure)

            DelayCategory.OPTION -> handleLoginFailure(TramAttestationException(), failure)

            DelayCategory.SNOOZE -> {
                // letBoth yields null when the token or the email is missing
                if (JourneyUtil.letBoth(firebaseToken, email) { token, emailAddress ->
                        val details = SsoVerifyEmailDetails(emailAddress, token)
                        // Hands the email and token to the verify-email flow in Login mode, then
                        // shows loading while that flow takes over.
                        verifyEmailProvider.update(details, VerifyEmailMode.Login)
                        view.showLoading()
                    } == null) {
                    // Reached when either value is null, for example on every credentials login,
                    // since that path passes null for both.
                    logger.logException(Exception("Email verification needed but no email address provided"))
                    loginErrorHelper.trackMessage(loginErrorHelper.configManager.defaultLoginFailed())
                }
            }

            DelayCategory.CHANGE -> {
                var handled = false
                val error = failure.errorResponse
                when (error?.error) {
                    "cbe_account_not_found" -> {
                        // Both values are needed to build the details screen; if either is null,
                        // handled stays false and the generic failure below is shown.
                        if (firebaseToken != null && email != null) {
                            view.hideLoading()
                            // Decodes the token payload so its name and sign_in_provider claims
                            // can fill gaps left by the caller.
                            val tokenData = PriceFormatter.parseJwtPayload(firebaseToken, logger)
                            val nameData = tokenData?.get("name")?.jsonPrimitive?.content

                            // The caller's name wins only when both parts are non-blank; for
                            // example firstName "Ann" with a blank surname falls back to splitting
                            // the token's name claim, which may itself be null.
                            val (firstName, secondName) = if (fullName?.firstName != null && !fullName.firstName.isBlank() && !fullName.surname.isNullOrBlank()) {
                                Pair(fullName.firstName, fullName.surname)
                            } else {
                                FullName.splitFullName(nameData)
                            }

                            // The details screen appears only when the token names its sign-in
                            // provider; an unrecognised provider value still shows it, with a null
                            // SsoProvider.
                            tokenData?.get("firebase")?.jsonObject?.get("sign_in_provider")?.jsonPrimitive?.content?.let { provider ->
                                val ssoProvider = when (provider) {
                                    "google.com" -> SsoProvider.GOOGLE
                                    "apple.com" -> SsoProvider.APPLE
                                    "facebook.com" -> SsoProvider.FACEBOOK
                                    else -> null
                                }

                                view.hideLoading()
                                view.showLoginDetails(
                                    firebaseToken,
                                    ssoProvider,
                                    firstName,
                                    secondName,
                                    email,
                                    screenName ?: ScreenName.Unknown
                                )
                            }

                            // Set even when the provider claim was absent, in which case nothing
                            // further is shown for this failure.
                            handled = true
                        }
                    }
                }

                // Any other CHANGE error code, or a missing token or email, ends here with a
                // logged exception and the default message.
                if (!handled) {
                    logger.logException(Exception("Unexpected Login Error.  Error: ${error?.error}.  Error Description: ${error?.errorDescription}"))
                    loginErrorHelper.trackMessage(loginErrorHelper.configManager.defaultLoginFailed())
                }
            }

            else -> {
                // The fallback takes every category not listed above: the failure screen is shown
                // first, then a message chosen by error code.
                view.showLoginFailure()
                val error = failure.errorResponse
                logger.logException(Exception("Unexpected Login Error.  Error: ${error?.error}.  Error Description: ${error?.errorDescription}"))
                // The two provider-specific codes map to the missing-email message for Apple or
                // Facebook; all other codes get defaultLoginFailed.
                when (error?.error) {
                    "missing_email_address_apple" -> loginErrorHelper.reportMissingEmailError(SsoProvider.APPLE)

                    "missing_email_address_facebook" -> loginErrorHelper.reportMissingEmailError(SsoProvider.FACEBOOK)

                    else -> loginErrorHelper.trackMessage(loginErrorHelper.configManager.defaultLoginFailed())
                }
            }
        }
    }
}
