/*
 * Declares what a create-account presenter must provide for a CreateAccountView. This covers
 * submitting or saving new account details, loading and terms state, back and terms taps,
 * per-field validation, mobile number formatting and event tracking. The constructor only passes
 * its five dependencies up to BasePresenter. Every behaviour is abstract and left to subclasses.
 * The fixed title also serves as the log tag.
 */
package core.screen.account

import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.NewAccountDetails

abstract class CreateAccountBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<CreateAccountView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    abstract fun continueWithDetails(accountDetails: NewAccountDetails)
    abstract fun saveAccountDetails(accountDetails: NewAccountDetails)

    abstract fun setLoading(isLoading: Boolean)
    abstract fun onContinueClicked()
    abstract fun setTermsAccepted(isAccepted: Boolean)
    abstract fun onBackPressed()
    abstract fun termsAndConditionsTapped()

    abstract fun isValidFirstName(firstName: String): Boolean
    abstract fun isValidSurname(surname: String): Boolean
    abstract fun isValidMobileNumber(mobileNumber: String): Boolean
    abstract fun isValidEmail(email: String): Boolean
    abstract fun isValidPassword(password: String): Boolean
    abstract fun formatMobileNumber(input: String): String

    abstract fun trackEvent(eventIdentifier: ScreenName)

    protected val title = "Create account"

    /**
     * Read from title each time, so log lines carry the same text as the screen title.
     */
    override val logTag: String get() = title
}
