/*
 * Drives a native sign-up form. Each field is checked locally, with errors written to the view
 * field by field, and the mobile number and email can optionally be checked for availability over
 * the network before the registration is submitted. The presenter keeps the entry screen and two
 * opt-in flags as mutable state. trackEvent should run before onViewTaken, because onViewTaken
 * reads the entry screen to set the first submit state. Submission validates again, fetches an
 * attestation token on the IO dispatcher and posts the form; on success it hands off to a login
 * continuation, and on failure it routes by service error code to navigation, email verification,
 * a retry alert or a generic dialog.
 */
package core.screen.account

import app.analytics.AnalyticsEvents
import app.analytics.InteractionLogger
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEventName
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.booking.Validators
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cache.AppCache
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.TramAttestationException
import app.observers.DefaultListenerRegistry
import app.presenter.AlertAction
import app.presenter.CreateAccountDelegates
import app.presenter.NoOpHandler
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import auth.verify.PasswordVerifyEmailDetails
import auth.verify.VerifyEmailMode
import auth.verify.VerifyEmailStateImpl
import core.model.NewAccountDetails
import core.repository.accountRegistration.AccountRegistrationRepository
import core.repository.validation.ValidationResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import network.accountregistration.NetworkAccountRegistrationRepository
import java.util.regex.Pattern
import validation.network.NetworkValidationRepository

/**
 * Keeps its per-form state in three mutable fields and reads every message, timeout and feature
 * switch from configManager, so inline validation, email verification and the transfer-data opt-in
 * all follow config.
 */
class CreateAccountFormPresenter(
    val dispatchers: RunnerContextImpl,
    val sessionManager: SessionManagerImpl,
    val configManager: ConfigManager,
    val analyticsProvider: AnalyticsTracker,
    val cmsStaticDataProvider: CmsStaticDataCache,
    val sessionProvider: app.synorio.SessionManagerImpl,
    val storageProvider: AppCache,
    val accountRegistrationRepository: NetworkAccountRegistrationRepository,
    val createAccountDelegates: CreateAccountDelegates,
    val loginDelegateManager: DefaultListenerRegistry,
    val validationRepository: NetworkValidationRepository,
    val analyticsHelper: AnalyticsEvents,
    val loginAnalyticsHelper: InteractionLogger,
    val verifyEmailProvider: VerifyEmailStateImpl,
    val traceRepository: NetworkTraceRepository,
) :
    CreateAccountBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    /**
     * Sent as marketingOptIn in the registration request, and copied into the login continuation
     * on success.
     */
    private var marketingOptIn: Boolean = false
    /**
     * Sent as dataTransferOptIn only when config enables the transfer-data opt-in; otherwise the
     * request carries null whatever this holds.
     */
    private var transferDataOptIn: Boolean = false
    /**
     * Entry screen recorded by trackEvent and null until then. While null, analytics report
     * "unknown" and navigation falls back to ScreenName.Unknown.
     */
    private var accountType: ScreenName? = null
    
    /**
     * Inclusive bounds for the email length check: 4 and 100 characters pass, while "a@b" (3
     * characters) or a 101-character address gets the length message.
     */
    private val minEmailLength = 4
    private val maxEmailLength = 100
    
    override fun onViewTaken() {
        super.onViewTaken()
        // A logged-in session is only logged as an exception, not treated as fatal; the form is
        // still prefilled below.
        if (sessionProvider.isLoggedIn()) {
            logger.logException(IllegalStateException("Reached the CreateAccountFormPresenter with a valid session"))
        }
        // Opt-in wording comes from cached CMS data, and the config switch tells the view whether
        // the transfer-data option applies.
        val staticData = cmsStaticDataProvider.getStaticData().nativeRegistration
        view.prefillForm(
            staticData.termsAndConditionsOptInMessage,
            staticData.marketingOptInMessage,
            staticData.transferDataOptInMessage,
            configManager.isTransferDataOptInEnabled
        )
        
        // Reads accountType, so without an earlier trackEvent call it is null and the flag starts
        // false with submit disabled; only the Retail entry starts enabled.
        setTermsAccepted(accountType == ScreenName.Retail)
    }

    override fun continueWithDetails(details: NewAccountDetails) {
        // Tracked before validation, so the submit is counted even when local checks reject the
        // input.
        analyticsProvider.trackEvent(
            AnalyticsEvent.FormSubmit,
            mapOf(
                "form_type" to "create",
                "method" to "Email",
                "entry_point" to (accountType?.value ?: "unknown")
            )
        )
        
        // Each validator has already written its own field error, so returning here needs no
        // further view work.
        if (!validateDetails(details)) {
            return
        }
        
        view.setTermsChecked(true)
        
        // Runs on the presenter's main dispatcher and switches to the IO dispatcher only to fetch
        // the attestation token, which is requested for the submitted email.
        launch(dispatchers.dispatcher) {
            val attestationToken = withContext(dispatchers.ioDispatcher) {
                sessionManager.fetchAttestationToken(details.email)
            }

            // With the transfer-data opt-in disabled in config, dataTransferOptIn is sent as null
            // rather than false, regardless of the stored flag.
            val request = AccountRegistrationRepository.PostRegistrationFormRequest(
                email = details.email,
                password = details.password,
                firstName = details.firstName,
                lastName = details.surname,
                mobileNumber = details.mobileNumber,
                marketingOptIn = marketingOptIn,
                dataTransferOptIn = if (configManager.isTransferDataOptInEnabled) transferDataOptIn else null
            )
            
            // Only Success and Failure are handled below; any other Result subtype falls through
            // both branches and leaves the screen as it is.
            val result = accountRegistrationRepository.postRegistrationForm(request, attestationToken)
            
            if (result is Result.Success) {
                val loginResponse = result.data
                
                analyticsProvider.onSpotlightDismissed()
                analyticsProvider.trackEvent(AnalyticsEvent.RegistrationCompleted, emptyMap())
                
                loginAnalyticsHelper.analytics.trackEvent(
                    AnalyticsEvent.SignUp,
                    attributes = mapOf("method" to AnalyticsEventName.SignInMethod.EMAIL.getValue())
                )
                
                view.trackEvent("fb_mobile_complete_registration")
                view.showLoading()
                // The session is reset before the continuation is launched, so login starts from a
                // cleared session.
                sessionProvider.resetSession()
                
                // Copies the opt-in into a local val before launching, so the continuation uses
                // the value from submit time even if the field changes while it runs.
                val optedIntoEmail = marketingOptIn
                // Launched as a separate coroutine on the presenter's scope, so this registration
                // coroutine can finish without waiting for login.
                this@CreateAccountFormPresenter.launch {
                    LoginAndFinishRegistrationContinuation(this@CreateAccountFormPresenter, loginResponse, optedIntoEmail, details.email, details.password).run()
                }
            } else if (result is Result.Failure) {
                // Reverses the setTermsChecked(true) made before the request, for every failure
                // code.
                view.setTermsChecked(false)
                val errorCode = getErrorCode(result.reason)
                
                // The offline alert carries a SaveAccountDetailsAction built from these same
                // details, so a retry works with the data already entered.
                if (errorCode == ServiceErrorCodes.Error.UNKNOWN) {
                    showRetryableOfflineAlert("create_account", SaveAccountDetailsAction(this@CreateAccountFormPresenter, details))
                } else {
                    when (errorCode) {
                        // Only this case tracks AccountAlreadyExists and passes trackCreateAccount
                        // = false; otherwise it navigates like the mobile cases, passing the
                        // entered email.
                        ServiceErrorCodes.Error.AccountRegistration.EMAIL_ALREADY_EXISTS -> {
                            analyticsProvider.trackEvent(AnalyticsEvent.AccountAlreadyExists)
                            view.navigateWithDefaults(
                                replacementScreen = null,
                                screenName = accountType ?: ScreenName.Unknown,
                                isCreateAccount = true,
                                email = details.email,
                                trackCreateAccount = false
                            )
                        }
                        ServiceErrorCodes.Error.AccountRegistration.MOBILE_NUMBER_ALREADY_EXISTS -> {
                            view.navigateWithDefaults(
                                replacementScreen = null,
                                screenName = accountType ?: ScreenName.Unknown,
                                isCreateAccount = true,
                                email = details.email
                            )
                        }
                        // Handled the same way as MOBILE_NUMBER_ALREADY_EXISTS.
                        ServiceErrorCodes.Error.AccountRegistration.MOBILE_NUMBER_INVALID_FORMAT -> {
                            view.navigateWithDefaults(
                                replacementScreen = null,
                                screenName = accountType ?: ScreenName.Unknown,
                                isCreateAccount = true,
                                email = details.email
                            )
                        }
                        // Stores the email and password in the verify-email state in Register
                        // mode, then clears the form.
                        ServiceErrorCodes.Error.AccountRegistration.NEEDS_VERIFICATION -> {
                            verifyEmailProvider.update(
                                PasswordVerifyEmailDetails(details.email, details.password),
                                VerifyEmailMode.Register
                            )
                            view.clearForm()
                        }
                        else -> {
                            // Any other code gets the generic title and message from config.
                            showErrorDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records the entry screen in accountType for later use by onViewTaken and
     * continueWithDetails; nothing is sent from here.
     */
    override fun trackEvent(screenName: ScreenName) {
        accountType = screenName
    }

    override fun setTermsAccepted(isAccepted: Boolean) {
        marketingOptIn = isAccepted
        // Submit is enabled exactly when isAccepted is true.
        view.setSubmitEnabled(isAccepted)
    }

    override fun setLoading(isLoading: Boolean) {
        transferDataOptIn = isLoading
        view.setFormEnabled(isLoading)
    }

    /**
     * Removes every space, then trim drops any other leading or trailing whitespace such as tabs,
     * so " 07 123 456 " becomes "07123456".
     */
    override fun formatMobileNumber(mobileNumber: String): String {
        return mobileNumber.replace(" ", "").trim()
    }

    /**
     * Sets the view's password-visible toggle to true for the duration and back to false on every
     * path that runs to its end, early returns included.
     */
    override fun saveAccountDetails(accountDetails: NewAccountDetails) {
        view.setPasswordVisible(true)
        val passed = validateDetails(accountDetails)
        if (!passed) {
            view.setPasswordVisible(false)
            return
        }
        else if (configManager.isInlineValidationEnabled) {
            launch(dispatchers.dispatcher) {
                val mobileNumber = accountDetails.mobileNumber
                // The mobile number is optional: a null number skips its availability check and
                // goes straight to the email check.
                if (mobileNumber != null) {
                    val mobileIsAvailable = checkMobileAvailability(mobileNumber)

                    when (mobileIsAvailable) {
                        ValidationResult.Valid -> {
                            view.showFieldError(AccountFormField.MOBILE_NUMBER)
                            view.clearFieldError(AccountFormField.MOBILE_NUMBER)
                        }
                        // A taken number ends the coroutine here, so the email availability check
                        // never runs.
                        ValidationResult.Invalid -> {
                            view.focusField(AccountFormField.MOBILE_NUMBER)
                            view.showFieldErrorMessage(AccountFormField.MOBILE_NUMBER, configManager.mobileNumberTakenMessage)
                            view.setPasswordVisible(false)
                            return@launch
                        }
                        else -> {
                            // Unknown (a timeout or a failed request) marks the field but does not
                            // stop the flow, so the email check still runs.
                            view.showFieldError(AccountFormField.MOBILE_NUMBER)
                            view.focusField(AccountFormField.MOBILE_NUMBER)
                        }
                    }
                }

                // Runs only after the mobile check completes, so the two requests are sequential
                // and the total wait can reach twice the validation timeout.
                val emailIsAvailable = checkEmailAvailability(accountDetails.email)

                if (emailIsAvailable == ValidationResult.Valid) {
                    view.showFieldError(AccountFormField.EMAIL)
                    view.clearFieldError(AccountFormField.EMAIL)
                    view.showAlert(accountDetails.email)
                } else if (emailIsAvailable == ValidationResult.Invalid) {
                    // When email verification is required, an Invalid result resets that
                    // requirement in config and shows a fixed message instead of a toast.
                    if(configManager.isEmailVerificationRequired){
                        view.focusField(AccountFormField.EMAIL)
                        configManager.resetEmailVerification()
                        view.showFieldErrorMessage(AccountFormField.EMAIL, "This email address could not be verified")
                    } else{
                        view.showFieldError(AccountFormField.EMAIL)
                        view.showToast(accountDetails.email)
                    }
                } else {
                    // Unknown is handled the same way as Invalid without verification.
                    view.showFieldError(AccountFormField.EMAIL)
                    view.showToast(accountDetails.email)
                }
                
                // Reached after every email outcome, and restores the toggle set at the start.
                view.setPasswordVisible(false)
            }
        } else {
            view.showAlert(accountDetails.email)
            view.setPasswordVisible(false)
        }
    }

    /**
     * Returns Unknown on a timeout, on any non-Success result, and when the response has no data
     * or result, so callers cannot tell a slow server from a failed call.
     */
    suspend fun checkEmailAvailability(email: String): ValidationResult {
        return withTimeoutOrNull(configManager.getValidationTimeout()) {
            (validationRepository.validateEmailAddress(email) as? Result.Success)?.data?.result
        } ?: ValidationResult.Unknown
    }

    /**
     * Same shape as checkEmailAvailability and uses the same config timeout.
     */
    suspend fun checkMobileAvailability(mobile: String): ValidationResult {
        return withTimeoutOrNull(configManager.getValidationTimeout()) {
            (validationRepository.validateMobileNumber(mobile) as? Result.Success)?.data?.result
        } ?: ValidationResult.Unknown
    }

    fun validateDetails(details: NewAccountDetails): Boolean {
        // Every field is checked so that each one shows its own error.
        val firstNameValid = isValidEmail(details.firstName)
        // isValidFirstName checks the surname against nameRegex and reports on the SURNAME field.
        val surnameValid = isValidFirstName(details.surname)
        // isValidSurname runs the email checks on details.email.
        val emailValid = isValidSurname(details.email)
        // isValidMobileNumber applies the password rules to details.password.
        val passwordValid = isValidMobileNumber(details.password)
        val mobileNumber = details.mobileNumber
        // isValidPassword checks the mobile number. A null number counts as valid here, and a
        // blank one is accepted inside the validator.
        val mobileNumberValid = if (mobileNumber != null) isValidPassword(mobileNumber) else true
        return firstNameValid
                && surnameValid
                && emailValid
                && passwordValid
                && mobileNumberValid
    }

    /**
     * Used for error codes with no specific handling; the OK action is given NoOpHandler.
     */
    fun showErrorDialog() {
        view.showAlertDialogWithDefaults(
            title = configManager.getGenericErrorTitle(),
            message = configManager.getGenericErrorMessage(),
            positiveAction = AlertAction("OK", NoOpHandler)
        )
    }

    /**
     * Opens the terms URL from config in a web view titled with the terms title from config.
     */
    override fun termsAndConditionsTapped() =
        view.openUrl(configManager.getTermsUrl(), WebViewParameters(title = configManager.getTermsTitle()))

    /**
     * Back press opens page content from config in a web view with the back-page title from
     * config.
     */
    override fun onBackPressed() {
        view.openUrl(
            configManager.getBackPageContent(), 
            WebViewParameters(title = configManager.getBackPageTitle()), 
            false
        )
    }

    /**
     * Acts only when a session exists; with no session the click does nothing here.
     */
    override fun onContinueClicked() {
        if (sessionProvider.isLoggedIn()) {
            logger.info("Closing - already logged in")
            view.hideLoading()
        }
    }

    /**
     * Checks the first name against the shared nameRegex. A match marks FIRST_NAME; a mismatch
     * shows the first-name message from config.
     */
    override fun isValidEmail(text: String): Boolean {
        return if (Validators.nameRegex.matches(text)) {
            view.showFieldError(AccountFormField.FIRST_NAME)
            true
        } else {
            view.showFieldErrorMessage(AccountFormField.FIRST_NAME, configManager.getFirstNameErrorMessage())
            false
        }
    }

    /**
     * Same as the check above, but for the surname, using the SURNAME field and the surname
     * message.
     */
    override fun isValidFirstName(text: String): Boolean {
        return if (Validators.nameRegex.matches(text)) {
            view.showFieldError(AccountFormField.SURNAME)
            true
        } else {
            view.showFieldErrorMessage(AccountFormField.SURNAME, configManager.getSurnameErrorMessage())
            false
        }
    }

    /**
     * Runs its checks in order and stops at the first failure: blank, then length outside 4 to
     * 100, then emailRegex. So "   " gets the required message, not the length message. Only the
     * passing branch returns true; every failure falls through to return false.
     */
    override fun isValidSurname(text: String): Boolean {
        if (text.isBlank()) {
            view.showFieldErrorMessage(
                AccountFormField.EMAIL,
                configManager.getEmailRequiredMessage()
            )
        } else if (text.length < minEmailLength || text.length > maxEmailLength) {
            view.showFieldErrorMessage(
                AccountFormField.EMAIL,
                configManager.getEmailLengthMessage()
            )
        } else if (!Validators.emailRegex.matches(text)) {
            view.showFieldErrorMessage(
                AccountFormField.EMAIL,
                configManager.getEmailInvalidMessage()
            )
        } else {
            view.showFieldError(AccountFormField.EMAIL)
            view.focusField(AccountFormField.EMAIL)
            // With inline validation on, the field marker is left for saveAccountDetails to clear
            // once the server reports the address as free.
            if (!configManager.isInlineValidationEnabled) {
                view.clearFieldError(AccountFormField.EMAIL)
            }
            return true
        }

        return false
    }

    /**
     * Runs its rules in order: non-blank, at least 8 characters, then at least one lowercase
     * letter, one uppercase letter and one digit, each found anywhere in the text. "abcdefgh"
     * passes length and lowercase but gets the uppercase message, while "Abcdefg1" passes every
     * rule.
     */
    override fun isValidMobileNumber(text: String): Boolean {
        if (text.isBlank()) {
            view.showFieldErrorMessage(
                AccountFormField.PASSWORD,
                configManager.getPasswordRequiredMessage()
            )
        } else if (text.length < 8) {
            view.showFieldErrorMessage(
                AccountFormField.PASSWORD,
                configManager.getPasswordTooShortMessage()
            )
        } else if (!Pattern.compile("[a-z]").matcher(text).find()) {
            view.showFieldErrorMessage(
                AccountFormField.PASSWORD,
                configManager.getPasswordNeedsLowercaseMessage()
            )
        } else if (!Pattern.compile("[A-Z]").matcher(text).find()) {
            view.showFieldErrorMessage(
                AccountFormField.PASSWORD,
                configManager.getPasswordNeedsUppercaseMessage()
            )
        } else if (!Pattern.compile("[0-9]").matcher(text).find()) {
            view.showFieldErrorMessage(
                AccountFormField.PASSWORD,
                configManager.getPasswordNeedsDigitMessage()
            )
        } else {
            view.showFieldError(AccountFormField.PASSWORD)
            view.clearFieldError(AccountFormField.PASSWORD)
            return true
        }
        return false
    }

    /**
     * Checks the mobile number. It focuses that field on every call, and a blank value returns
     * true without a message.
     */
    override fun isValidPassword(password: String): Boolean {
        view.focusField(AccountFormField.MOBILE_NUMBER)
        if (password.isBlank()) {
            view.showFieldError(AccountFormField.MOBILE_NUMBER)
            return true
        } else if (!Validators.isValidMobile(password)) {
            view.showFieldErrorMessage(
                AccountFormField.MOBILE_NUMBER,
                configManager.getMobileNumberInvalidMessage()
            )
        } else {
            // As with email, the marker is cleared here only when inline validation is off.
            if (!configManager.isInlineValidationEnabled) {
                view.clearFieldError(AccountFormField.MOBILE_NUMBER)
            }
            view.showFieldError(AccountFormField.MOBILE_NUMBER)
            return true
        }
        return false
    }

    /**
     * Runs each registered delegate, skipping null entries, then empties the list so a later drop
     * does not run them again.
     */
    override fun onViewDropped() {
        createAccountDelegates.delegates.forEach { it?.run() }
        createAccountDelegates.delegates.clear()
    }

    fun reportRegistrationError(e: Exception, errorResponse: Result.Failure<*>) {
        // The request id is read from the x-amz-cf-id response header. A missing header or missing
        // error fields are logged as empty strings.
        val requestId = errorResponse.headers?.get("x-amz-cf-id") ?: ""
        
        logger.logException(
            e, 5, mapOf(
                "requestId" to requestId,
                "location" to "create_account",
                "error" to (errorResponse.errorResponse?.error ?: ""),
                "error_description" to (errorResponse.errorResponse?.errorDescription ?: ""),
                "attestation_enabled" to configManager.isAttestationEnabled().toString()
            )
        )
        
        // TramAttestationException gets the token-validation alert and every other exception gets
        // the general attestation alert. Both use the generic title and the server error text,
        // which may be null.
        if (e is TramAttestationException) {
            showAttestationTokenValidationFailedAlert(configManager.getGenericErrorTitle(), errorResponse.errorResponse?.error)
        } else {
            showAttestationFailedAlert(configManager.getGenericErrorTitle(), errorResponse.errorResponse?.error)
        }
    }
}
