/*
 * Drives a screen that lets the user resend a verification email or go back, using the details and
 * mode held by verifyEmailProvider. onViewTaken stores the details, shows the address, picks the
 * back button text by mode and sends the CMS steps with paragraph tags removed; with no details it
 * only shows loading. onBackPressed routes by the same mode, and onTapResendEmail asks sessionApi
 * to resend to the stored address. onTapResendEmail relies on onViewTaken having set
 * accountDetails first, because reading a lateinit field before it is set throws.
 */
package app.verifyemail

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import auth.verify.VerifyEmailDetails
import auth.verify.VerifyEmailMode
import auth.verify.VerifyEmailState
import auth.verify.VerifyEmailStateImpl
import core.repository.session.NetworkSessionRepository
import core.repository.session.SessionApi
import java.util.regex.Pattern
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class NoEmailPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    sessionRepository: NetworkSessionRepository,
    verifyEmailProvider: VerifyEmailStateImpl,
    cmsStaticDataProvider: CmsStaticDataCache
) : NoEmailBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    private val dispatcherProvider: RunnerContext = dispatchers
    private val configManager: SettingsStore = configManager
    private val sessionApi: SessionApi = sessionRepository
    private val verifyEmailProvider: VerifyEmailState = verifyEmailProvider
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
    /**
     * This is set only in onViewTaken when details exist, and it is read by onTapResendEmail.
     */
    private lateinit var accountDetails: VerifyEmailDetails

    override fun onViewTaken() {
        super.onViewTaken()
        verifyEmailProvider.details?.let { details ->
            accountDetails = details

            view.showEmail(accountDetails.email)

            // Login and Register get their own labels, and any other mode gets "Go Back".
            val backButtonText = when (verifyEmailProvider.mode) {
                VerifyEmailMode.Login -> "Back to Sign In"
                VerifyEmailMode.Register -> "Back to Create Account"
                else -> "Go Back"
            }
            view.setBackButtonText(backButtonText)

            // Strip the paragraph tags from the CMS steps
            cmsStaticDataProvider.getStaticData().verifyEmail.steps
                .map { step ->
                    Pattern.compile("<p[^>]*>").matcher(step).replaceAll("").let {
                        // The first pattern has already removed opening tags with any attributes,
                        // and this one removes closing tags. For example, "<p class=\"a\">Tap the
                        // link</p>" becomes "Tap the link", while other tags stay.
                        Pattern.compile("</p[^>]*>").matcher(it).replaceAll("")
                    }
                }
                .let { view.showResearchSteps(it as ArrayList<String>) }

        } ?: view.showLoading()
    }

    /**
     * Login and Register each log their own event and navigate; any other mode only shows loading.
     */
    override fun onBackPressed() = when (verifyEmailProvider.mode) {
        VerifyEmailMode.Login -> {
            analytics.trackEvent(AnalyticsEvent.BackToLoginTapped)
            view.navigateToSignIn()
        }
        VerifyEmailMode.Register -> {
            analytics.trackEvent(AnalyticsEvent.BackToRegisterTapped)
            view.navigateToRegister()
        }
        else -> view.showLoading()
    }

    override suspend fun onTapResendEmail() {
        coroutineScope {
            analytics.trackEvent(AnalyticsEvent.ResendEmailTapped)

            val email = accountDetails.email
            val result = sessionApi.sendVerificationEmail(email)

            if (result is Result.Success) {
                // The result picks the view call, and both calls are switched onto
                // dispatcherProvider.dispatcher. Any result other than Success shows the generic
                // error alert with an OK action.
                withContext(dispatcherProvider.dispatcher) { view.showResendConfirmation() }
            } else {
                withContext(dispatcherProvider.dispatcher) {
                    view.showAlertDialogWithDefaults(configManager.genericErrorMessage, positiveAction = AlertAction("OK", NoOpHandler))
                }
            }
        }
    }
}
