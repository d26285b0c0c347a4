/*
 * Help-screen presenter that turns each user action into an analytics event followed by a view
 * call. Most of those calls open a URL and title from the settings store in an in-app web view. On
 * attach it reads config flags and session state to decide which optional sections the view shows.
 * It also reads the customer ID from the current session for the debug dialogs. Two paths reach
 * the inbox repository and the session provider inside launched coroutines.
 */
package app.screen.debug

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioSessionProvider
import app.synorio.SynorioSessionProviderImpl
import app.synorio.SynorioUserSession as SessionInfoProvider
import app.synorio.SessionManagerImpl as SessionInfoProviderImpl
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.ticket.TicketException
import repository.InboxRepository
import repository.NetworkInboxRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelpScreenPresenter (
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    analyticsProvider: AnalyticsTracker,
    sessionProvider: SessionInfoProviderImpl,
    synorioSessionProvider: SynorioSessionProviderImpl,
    synorioInboxRepository: NetworkInboxRepository,
    traceRepository: NetworkTraceRepository
) : BaseHelpPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    /**
     * Constructor values are kept here as their narrower interface types, and the calls below go
     * through these fields.
     */
    private val configManager: SettingsStore = configManager
    private val analyticsTracker: AnalyticsTracker = analyticsProvider
    private val sessionProvider: SessionInfoProvider = sessionProvider
    private val synorioSessionProvider: SynorioSessionProvider = synorioSessionProvider
    private val synorioInboxRepository: InboxRepository = synorioInboxRepository

    /**
     * Logs a TicketException without throwing it; the dialog then says the report is uploaded only
     * after a restart.
     */
    override fun sendTestException() {
        val e = TicketException(10)
        logger.logException(e, 999)
        view.showAlertDialog("TestException recorded", "Restart the app to trigger an upload", AlertAction("Ok", NoOpHandler))
    }

    override fun openDelayRepay() {
        // Each open or contact action tracks its event first, so the event is recorded even if the
        // navigation afterwards fails.
        val event = AnalyticsEvent.RequestDelayRepayTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.i0()
        view.showContent(url, WebViewParameters(title = configManager.p6(), false), false)
    }

    override fun showCbeId() {
        // A null anywhere in the session, token info or customer ID chain leaves cbeUserId null;
        // the view is then not updated, and the dialog shows "No CBE ID".
        val cbeUserId = sessionProvider.getSessionInfo()?.accessTokenInfo?.customerId
        cbeUserId?.let {
            view.showCbeUserId(it)
        }
        view.showAlertDialog("CBE ID", cbeUserId ?: "No CBE ID", AlertAction("OK", NoOpHandler))
    }

    override fun showFirebaseInstallationId(installationId: String) {
        view.showCbeUserId(installationId)
        logger.info("Firebase Installation ID is $installationId")
        view.showAlertDialog("Firebase Installation ID", installationId, AlertAction("OK", NoOpHandler))
    }

    /**
     * Throws straight out of the presenter, with nothing here to catch it.
     */
    override fun throwTestException() {
        val e = TicketException(10)
        throw e
    }

    override fun showDebugInfo() {
        val cbeUserId = sessionProvider.getSessionInfo()?.accessTokenInfo?.customerId
        cbeUserId?.let {
            view.showCbeUserId(it)
        }
        // Config entries (none if j4() is null) with cbeUserId added. Map plus replaces any config
        // key of that name, and a missing ID becomes an empty string.
        val items: Map<String, String?> =  (configManager.j4().orEmpty() + ("cbeUserId" to cbeUserId.orEmpty()))
        // Each entry becomes "key: value", and whole strings are sorted. For example, {"b" to "2",
        // "a" to null} with an empty ID gives "a: null", "b: 2" and "cbeUserId: " on three lines.
        val info = items.map { (k, v) -> "$k: $v" }.sorted().joinToString("\n")
        view.showAlertDialog("Debug info", info, AlertAction("OK", NoOpHandler))
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // The inbox entry and the unread count both depend on this flag. The count is fetched only
        // when a session is already active; no session is started here.
        if (configManager.s0()) {
            view.showInboxEntry()
            if (synorioSessionProvider.isSessionActive()) {
                // Fetching in a coroutine lets the attach call return without waiting for the
                // repository.
                launch {
                    synorioInboxRepository.getUnreadMessagesCount()
                            .map { view.showUnreadMessagesCount(unreadMessagesCount) }
                }
            }
        }
        // This check and the SSO check below run independently of the inbox branch and of each
        // other.
        if (configManager.R7()) {
            view.showDebugNotice()
        }
        if (sessionProvider.isSsoSession()) {
            view.showSessionInfo()
        }
    }

    override fun openChatbot() {
        val event = AnalyticsEvent.ChatbotButtonTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.J()
        // Same web-view path as the other links, but with isChatbotWebview set.
        view.showContent(url, WebViewParameters(title = configManager.p(), false, isChatbotWebview = true), false)
    }

    override fun openConditionsOfTravel() {
        val event = AnalyticsEvent.ConditionsOfTravelTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.p2()
        // Unlike most links, this goes through openUrl instead of showContent.
        view.openUrl(url)
    }

    override fun contactTransportPolice() {
        val event = AnalyticsEvent.ContactBritishTransportPoliceTapped
        analyticsTracker.trackEvent(event)
        view.showTransportPoliceContact()
    }

    override fun contactUs() {
        val event = AnalyticsEvent.ContactUsTapped
        analyticsTracker.trackEvent(event)
        view.showContactUs()
    }

    override fun trackDebugInfoShown() {
        val event = AnalyticsEvent.HelpScreenDebugInfoShown
        analyticsTracker.trackEvent(event)
    }

    override fun openCustomerServices() {
        val event = AnalyticsEvent.CustomerServicesTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.U5()
        // If U5() returns null, the !! throws NullPointerException after the event has already
        // been tracked.
        view.showContent(url!!, WebViewParameters(title = configManager.d9(), false), false)
    }

    override fun openFeedback() {
        val event = AnalyticsEvent.FeedbackTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.t()
        view.showContent(url, WebViewParameters(title = configManager.B2(), false), false)
    }

    override fun openInbox() {
        val event = AnalyticsEvent.HelpScreenAppInboxTapped
        analyticsTracker.trackEvent(event)
        launch {
            // The session is ensured before the inbox opens. The view call is then moved to the
            // main dispatcher, because the coroutine may resume elsewhere after ensureSession.
            synorioSessionProvider.ensureSession()
            withContext(Dispatchers.Main) {
                view.openSynorioInbox()
            }
        }
    }

    override fun showInvalidOption(option: String) {
        // Passes no AlertAction and an empty title, unlike the other dialogs here.
        view.showAlertDialog("", "The following invalid option was selected: $option")
    }

    override fun openNotificationContactSettings() {
        val event = AnalyticsEvent.NotificationContactSettingsTapped
        // Only this event carries an extra property, which names the help screen as the source.
        val properties = mapOf("screen_name" to "help_screen")
        analyticsTracker.trackEvent(event, properties)
        val url = configManager.S1()
        view.showContent(url, WebViewParameters(title = configManager.s4(), false), false)
    }

    override fun openPassengerCharter() {
        val event = AnalyticsEvent.PassengerCharterTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.R1()
        view.showContent(url!!, WebViewParameters(title = configManager.V(), false), false)
    }

    override fun openPrivacyPolicy() {
        val event = AnalyticsEvent.PrivacyPolicyTapped
        analyticsTracker.trackEvent(event)
        val url = configManager.U4()
        view.showContent(url, WebViewParameters(title = configManager.j6(), false), false)
    }
}
