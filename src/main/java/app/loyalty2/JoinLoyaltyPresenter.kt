/*
 * Presents the join loyalty screen. On attach it fetches CMS static data in a coroutine and maps
 * the joinLoyaltyScreen section into JoinLoyaltyPageDetails for the view. Selecting the promotion
 * opts the user in through the repository, refreshes the session and then shows a confirmation.
 * The dismiss, info and terms taps record analytics where they apply, then close the screen or
 * open a configured URL. When the view detaches, the login listener registry is notified.
 */
package app.loyalty2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent2
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.loyalty.LoyaltyOptInRepository
import app.loyalty.NetworkLoyaltyOptInRepository
import app.observers.DefaultListenerRegistry
import app.observers.ListenerRegistry
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.AuthSessionGateway
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import kotlinx.coroutines.launch

class JoinLoyaltyPresenter internal constructor(
    dispatchers: RunnerContextImpl,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    loginDelegateManager: DefaultListenerRegistry,
    loyaltyOptInRepository: NetworkLoyaltyOptInRepository,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository
) : JoinLoyaltyBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * The constructor takes concrete types, but the presenter keeps each one only as the narrower
     * interface it calls: session sync, settings, listener notification, opt-in and CMS fetch.
     */
    private val sessionRefresher: AuthSessionGateway = sessionManager
    private val configProvider: SettingsStore = configManager
    private val loginDelegateManager: ListenerRegistry = loginDelegateManager
    private val loyaltyOptInRepository: LoyaltyOptInRepository = loyaltyOptInRepository
    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    /**
     * Runs each time the view detaches, notifying the listeners registered with the login
     * registry.
     */
    override fun onViewDropped() {
        loginDelegateManager.notifyListeners()
    }

    override fun onViewTaken() {
        super.onViewTaken()

        // The fetch suspends inside the presenter's coroutine, so the page is filled in only after
        // the CMS response arrives.
        launch {
            val result = cmsStaticDataProvider.fetchStaticData()

            // Only a Success fills the page; a Failure logs a warning and leaves the view without
            // page content.
            if (result is Result.Success) {
                with(result.data.joinLoyaltyScreen) {
                    view.showJoinLoyaltyPage(
                        JoinLoyaltyPageDetails(
                            title = titleMessage,
                            subtitle = subtitleMessage,
                            bodyIntro = bodyIntroMessage,
                            joiningVoucherAmount = joiningVoucherAmount,
                            joiningVoucherDescription = joiningVoucherDescription,
                            creditAmount = creditAmount,
                            creditDescription = creditDescription,
                            perksDescription = perksDescription,
                            joinButtonText = joinButtonMessage,
                            joinLaterText = joinLaterMessage,
                            backgroundImage = backgroundImage
                        )
                    )
                }
            } else if (result is Result.Failure) {
                logger.logWarning("Could not fetch CMS static data")
            }
        }
    }

    /**
     * The primary button behaves exactly like dismissing the promotion, including its analytics
     * event.
     */
    override fun onPrimaryAction() {
        onDismissPromotion()
    }

    override fun onDismissPromotion() {
        analyticsProvider.trackEvent(AnalyticsEvent.DismissPromotion, mapOf("promotion_id" to "join_loyalty_screen"))

        view.dismiss()
    }

    override fun onInfoTapped() {
        analyticsProvider.trackEvent(AnalyticsEvent.JoinLoyaltyScreenLearnMoreTapped)

        with(configProvider) {
            view.openUrl(
                getLearnMoreUrl(),
                WebViewParameters(
                    title = getLearnMoreTitle(),
                    showModally = true
                ),
                false
            )
        }
    }

    override fun onSelectPromotion() {
        analyticsProvider.trackEvent(AnalyticsEvent.SelectPromotion, mapOf("promotion_id" to "join_loyalty_screen"))

        // Loading is shown before the network calls and is hidden again on both the success and
        // failure branches below.
        launch {
            view.showLoading()

            val optInResult = loyaltyOptInRepository.optUserInToLoyalty()
            // The CMS fetch runs after the opt-in whatever the opt-in result was, and its data is
            // used only for the confirmation text on success.
            val cmsResult = cmsStaticDataProvider.fetchStaticData()

            when (optInResult) {
                is Result.Success -> {
                    analyticsProvider.trackEvent(AnalyticsEvent.JoinGroup, mapOf("group_id" to "LoyaltyOptIn"))
                    view.trackEvent(AnalyticsEvent2.LoyaltyOptIn.eventName, params = AnalyticsEvent2.LoyaltyOptIn.attributes)

                    // A failed CMS fetch does not block the confirmation; the built-in fallback
                    // text is used instead.
                    val confirmationMessage = when (cmsResult) {
                        is Result.Success -> cmsResult.data.joinLoyaltyScreen.confirmationMessage
                        is Result.Failure -> "You are now an Acme Rewards member"
                    }

                    // A failed session refresh is logged and swallowed, so the user still sees the
                    // confirmation for an opt-in that has already succeeded.
                    try {
                        sessionRefresher.syncSession()
                    } catch (ex: Throwable) {
                        logger.error("Failed to refresh user session after loyalty opt-in")
                    }

                    view.hideLoading()
                    view.showOptInConfirmation(confirmationMessage)
                }
                is Result.Failure -> {
                    // On opt-in failure there is no session refresh: the spinner is hidden and an
                    // alert is shown whose single OK button uses NoOpHandler, leaving the user on
                    // the screen to try again.
                    view.hideLoading()
                    view.showAlertDialog(
                        title = "Request failed",
                        message = "Failed to opt in, please try again",
                        positive = AlertAction("OK", NoOpHandler)
                    )
                }
            }
        }
    }

    /**
     * Unlike the other taps, opening the terms records no analytics event; the URL and title come
     * from settings and the page opens modally.
     */
    override fun onTermsTapped() {
        with(configProvider) {
            view.openUrl(
                getTermsUrl(),
                WebViewParameters(
                    title = getTermsTitle(),
                    showModally = true
                ),
                false
            )
        }
    }
}
