/*
 * Drives the SSO sign-up form. When the view attaches, it loads CMS texts, registers for
 * login-complete updates and sets up error reporting. createAccount checks the names locally and
 * may check the mobile number remotely. It then posts the registration and logs the new session
 * in. A network failure offers a retry that runs the whole createAccount path again. Most paths
 * after a suspension check hasView before using the view, because the view may detach while a
 * coroutine runs.
 */
package core.screen.account

import app.booking.LoginErrorReporter
import app.booking.LoginHandler
import app.booking.isValidName
import app.booking.isValidPhoneNumber
import core.model.ErrorApiResponse
import core.model.SsoNewAccountDetails
import core.model.login.AuthLoginResponse
import core.repository.accountRegistration.AccountRegistrationRepository
import core.repository.validation.ValidationResult
import app.analytics.AnalyticsEvents
import app.analytics.InteractionLogger
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEventName
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SynorioUserSession as UserSessionProvider
import app.concurrency.RunnerContext
import app.config.SettingsStore
import app.observers.Listener
import app.observers.ListenerRegistry
import app.cmsdata.CmsStaticDataSource
import app.session2.AuthSessionGateway
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.booking.ui.ErrorCategory
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.trace.NetworkTraceRepository
import validation.network.NetworkValidationRepository

class SsoCreateAccountFormPresenter internal constructor(
    internal val dispatchers: RunnerContext,
    private val sessionManager: AuthSessionGateway,
    private val configManager: SettingsStore,
    analyticsProvider: AnalyticsTracker,
    private val cmsStaticDataProvider: CmsStaticDataSource,
    private val accountRegistrationRepository: AccountRegistrationRepository,
    private val loginHelper: LoginHandler,
    private val sessionProvider: UserSessionProvider,
    private val loginCompleteDelegateManager: ListenerRegistry,
    internal val validationRepository: NetworkValidationRepository,
    traceRepository: NetworkTraceRepository,
    internal val analyticsHelper: AnalyticsEvents,
    private val loginAnalyticsHelper: InteractionLogger
) : SsoCreateAccountPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), Listener {

    /**
     * This is the sign-in provider for this journey, used for analytics method names and passed to
     * login handling; signInMethod reads and writes this same field.
     */
    var journeyData: SsoProvider? = null
    override var signInMethod: SsoProvider? by this::journeyData
    /**
     * onCreateAccountError sets this. onViewTaken enables the submit button only when it is
     * ScreenName.Retail, so it must be set before the view is taken to have that effect.
     */
    var screenName: ScreenName? = null
    /**
     * Created at the end of onViewTaken; the registration failure path reads it, so onViewTaken
     * must have run first.
     */
    internal lateinit var loginErrorHelper: LoginErrorReporter

    override fun onViewTaken() {
        super.onViewTaken()

        // A live session here is only logged as an exception, and setup continues.
        if (sessionProvider.isLoggedIn()) {
            logger.logException(IllegalStateException("Reached the SsoCreateAccountFormPresenter with a valid session"))
        }

        // Paired with removeListener in onViewDropped; while registered, onUpdate callbacks can
        // close the screen.
        loginCompleteDelegateManager.addListener(this)

        val nativeRegistration = cmsStaticDataProvider.getStaticData().nativeRegistration
        val ssoFirstTimeLogin = cmsStaticDataProvider.getStaticData().ssoFirstTimeLogin
        view.showFirstTimeLogin(nativeRegistration.termsAndConditionsOptInMessage, nativeRegistration.marketingOptInMessage, ssoFirstTimeLogin)
        // Only the button state is set here; for example, a null screenName gives false, so the
        // button starts disabled.
        setTermsAccepted(screenName == ScreenName.Retail)
        view.setScreenParams(mapOf("method" to AnalyticsEventName.fromSignInMethodId(loginAnalyticsHelper.toSignInMethodId(journeyData))))
        loginAnalyticsHelper.logFormWithSignInMethod(AnalyticsEvent.FormStart, 2, journeyData, screenName)

        loginErrorHelper = LoginErrorReporter(configManager, view, logger, cmsStaticDataProvider)
    }

    override fun onViewDropped() {
        loginCompleteDelegateManager.removeListener(this)
    }

    override fun onCreateAccountError(screenName: ScreenName) {
        this.screenName = screenName
    }

    /**
     * The listener callback reuses onCreateAccountClicked, so a login completed elsewhere finishes
     * this screen.
     */
    override fun onUpdate() {
        onCreateAccountClicked()
    }

    override fun onCreateAccountClicked() {
        // Without a session nothing happens here; the submission itself goes through
        // createAccount.
        if (sessionProvider.isLoggedIn()) {
            logger.info("Closing - already logged in")
            view.onFinished()
        }
    }

    override fun setTermsAccepted(accepted: Boolean) {
        view.setButtonEnabled(accepted)
    }

    override fun createAccount(accountDetails: SsoNewAccountDetails, firebaseToken: String, email: String) {
        // The local name checks run before any coroutine starts, so a failed check makes no
        // network call.
        if (!validate(accountDetails)) {
            view.showSuccess()
            return
        }

        launch(dispatchers.dispatcher) {
            // The view may have been dropped before the coroutine starts running.
            if (!hasView()) return@launch
            view.setLoading(true)

            // Only Invalid stops the submission. Valid and Unknown (a timeout or failed lookup)
            // both let it proceed and call showError on the field, as the valid branches of the
            // checks below do.
            if (configManager.isMobileValidationEnabled()) {
                val mobileNumber = accountDetails.mobileNumber
                if (mobileNumber != null) {
                    when (validateMobileNumber(mobileNumber)) {
                        ValidationResult.Invalid -> {
                            view.showNewAccount(ProfileFormField.MOBILE_NUMBER, configManager.mobileNumberValidationErrorMessage())
                            view.setLoading(false)
                            return@launch
                        }
                        ValidationResult.Valid -> view.showError(ProfileFormField.MOBILE_NUMBER)
                        else -> view.showError(ProfileFormField.MOBILE_NUMBER)
                    }
                }
            }

            // The method name comes from journeyData and is lowercased for select-content
            // tracking; the same journeyData tags the FormSubmit event for step 2.
            val analyticsMethod = AnalyticsEventName.fromSignInMethodId(loginAnalyticsHelper.toSignInMethodId(journeyData))
            analyticsHelper.trackSelectContent("create_account_button", analyticsMethod.lowercase())
            loginAnalyticsHelper.logFormWithSignInMethod(AnalyticsEvent.FormSubmit, 2, journeyData, screenName)
            postSsoRegistrationForm(accountDetails, firebaseToken, email, journeyData)
        }
    }

    override fun termsAndConditionsTapped() = view.openUrl(configManager.termsUrl(), WebViewParameters(configManager.termsTitle()))

    override fun onAccountCreated() {
        val content = configManager.accountPageContent()
        val params = WebViewParameters(configManager.accountPageTitle())
        view.openUrl(content, params, false)
    }

    /**
     * Both checks go through the overrides below; && short-circuits, so an invalid first name
     * leaves the surname field's display unchanged.
     */
    private fun validate(accountDetails: SsoNewAccountDetails): Boolean = isEmailValid(accountDetails.firstName) && isNameValid(accountDetails.surname)

    /**
     * Runs inside createAccount's coroutine. It fetches an attestation token for the email and
     * posts the form with it. On success it signs the user in with the returned response.
     */
    private suspend fun postSsoRegistrationForm(accountDetails: SsoNewAccountDetails, firebaseToken: String, email: String, ssoIdentityProvider: SsoProvider?) {
        val sessionToken = sessionManager.fetchAttestationToken(email)

        val request = AccountRegistrationRepository.SsoRegistrationFormRequest(
            firstName = accountDetails.firstName,
            lastName = accountDetails.surname,
            mobileNumber = accountDetails.mobileNumber,
            token = firebaseToken,
            marketingOptIn = accountDetails.marketingOptIn
        )

        when (val result = accountRegistrationRepository.postSsoRegistrationForm(request, sessionToken)) {
            is Result.Success -> {
                // SignUp is tracked as soon as registration succeeds, whatever the outcome of the
                // following login.
                loginAnalyticsHelper.analytics.trackEvent(AnalyticsEvent.SignUp, mapOf("method" to AnalyticsEventName.fromSignInMethodId(loginAnalyticsHelper.toSignInMethodId(ssoIdentityProvider))))
                val registerResponse = result.data
                val result1: Result<*> = sessionManager.loginWithAuthResponse(registerResponse, accountDetails.marketingOptIn)
                if (result1 is Result.Success) {
                    // A dropped view is passed as null, so login handling still runs without a
                    // screen.
                    loginHelper.handleLogin(if (hasView()) view else null, result1 as Result<Unit>, suppressPromo = false, logger = logger, provider = ssoIdentityProvider)
                } else
                    if (result1 is Result.Failure<*>) {
                        val error = result1.errorResponse
                        logger.logException(
                            Exception("Unexpected Login Error.  Error: ${error?.error}.  Error Description: ${error?.errorDescription}")
                        )
                        if (!hasView()) return
                        view.setLoading(false)
                        loginErrorHelper.trackMessage(loginErrorHelper.configManager.genericErrorMessage())
                    }
                return
            }

            is Result.Failure -> {
                when (result.reason) {
                    ErrorCategory.NetworkError -> {
                        if (!hasView()) return
                        view.setLoading(false)
                        // The retry calls createAccount again with the same arguments, so
                        // validation, the mobile check and the token fetch all repeat.
                        showRetryableOfflineAlert("create_account") { createAccount(accountDetails, firebaseToken, email) }
                    }
                    else -> {
                        // Every failure reason other than NetworkError ends here with a configured
                        // alert whose OK action does nothing.
                        logger.logException(Exception("SSO Create Account Failed"))

                        if (!hasView()) return
                        view.setLoading(false)
                        view.showAlertDialogWithDefaults(title = configManager.errorTitle(), message = configManager.errorMessage(), positiveAction = AlertAction("OK", NoOpHandler))
                    }
                }
            }
        }
    }

    /**
     * Checks the given text with isValidName, and validate passes the first name here. Valid input
     * calls showError on FIRST_NAME; invalid input shows the configured first-name message.
     */
    override fun isEmailValid(text: String): Boolean = if (text.isValidName()) {
        view.showError(ProfileFormField.FIRST_NAME)
        true
    } else {
        view.showNewAccount(ProfileFormField.FIRST_NAME, configManager.firstNameErrorMessage())
        false
    }

    /**
     * The mobile field is optional: blank input such as "  " returns true, while non-blank input
     * must pass isValidPhoneNumber or the configured message is shown and false is returned.
     */
    override fun isPasswordValid(passwordStr: String): Boolean = when {
        passwordStr.isBlank() -> {
            view.showError(ProfileFormField.MOBILE_NUMBER)
            true
        }
        passwordStr.isValidPhoneNumber() -> {
            view.showError(ProfileFormField.MOBILE_NUMBER)
            true
        }
        else -> {
            view.showNewAccount(ProfileFormField.MOBILE_NUMBER, configManager.mobileNumberErrorMessage())
            false
        }
    }

    /**
     * Surname counterpart of isEmailValid, using the same isValidName rule with its own configured
     * message.
     */
    override fun isNameValid(text: String): Boolean = if (text.isValidName()) {
        view.showError(ProfileFormField.SURNAME)
        true
    } else {
        view.showNewAccount(ProfileFormField.SURNAME, configManager.surnameErrorMessage())
        false
    }

    /**
     * Removes every space, then trims any other leading or trailing whitespace; for example, "07
     * 700 900 123" becomes "07700900123".
     */
    override fun formatPhoneNumber(mobileNumber: String): String = mobileNumber.replace(" ", "").trim()

    /**
     * The remote check is bounded by validationTimeout. A timeout, a non-Success result or missing
     * data all map to ValidationResult.Unknown, which createAccount does not treat as invalid.
     */
    private suspend fun validateMobileNumber(mobileNumber: String): ValidationResult =
        withTimeoutOrNull(configManager.validationTimeout()) {
            (validationRepository.validateMobileNumber(mobileNumber) as? Result.Success)?.data?.result
        } ?: ValidationResult.Unknown
}
