/*
 * Abstract base for an SSO account-creation presenter bound to SsoCreateAccountView. It only
 * supplies the log tag. Subclasses provide validation of email, password and name, phone
 * formatting, terms acceptance, the create call, and the success and error callbacks.
 */
package core.screen.account

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway
import app.trace.NetworkTraceRepository
import core.model.SsoNewAccountDetails

abstract class SsoCreateAccountPresenter(
    appDispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: AuthSessionGateway,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SsoCreateAccountView>(appDispatchers,configManager,sessionManager,analyticsProvider,traceRepository) {
    /**
     * Read through a getter from the private screenName, so every subclass logs under the same
     * tag.
     */
    override val logTag: String
        get() = screenName

    /** The provider the user signed in with, set by the screen before the view is taken. */
    abstract var signInMethod: SsoProvider?

    abstract fun onCreateAccountClicked()
    abstract fun termsAndConditionsTapped()

    abstract fun onAccountCreated()
    abstract fun onCreateAccountError(screenName: ScreenName)

    abstract fun setTermsAccepted(value: Boolean)
    /**
     * Takes the password and phone number separately from the account details object.
     */
    abstract fun createAccount(
        accountDetails: SsoNewAccountDetails,
        password: String,
        phoneNumber: String
    )

    abstract fun isEmailValid(email: String): Boolean

    abstract fun isPasswordValid(password: String): Boolean

    abstract fun isNameValid(name: String): Boolean
    abstract fun formatPhoneNumber(phoneNumber: String): String












    private val screenName="SSO Create account"
}
