/*
 * Drives a web view used for bookings, account pages and payments. On first attach, a fresh screen
 * gets the home page, with an auth cookie for SSO sessions, while a screen resumed on the payments
 * base URL gets a bearer cookie and starts a heartbeat timer. Page callbacks then record purchase
 * outcomes, clear journey and search state, and settle the payment: whichever of poll token,
 * reported error or heartbeat timeout comes first sets paymentFinished. Dropping the view submits
 * or cancels the payment according to paymentInFlight, and it blocks further alerts.
 */
package dranera

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.EventSource
import app.analytics2.ScreenName
import app.synorio.SessionManagerImpl as SessionProviderImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import journeys.JourneyProviderImpl
import app.dorradex.DorraDexBookingResponses
import app.dorradex.DorraDexProviderImpl
import app.payment.error.PaymentError
import app.payment2.PaymentMethodProviderImpl
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.search2.SearchFormPresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.ui.helpers.NavigationHelpers
import app.util.PriceFormatter
import app.analytics.PurchaseAnalytics
import confirmation.EvleTraDetailsProviderImpl
import io.ktor.http.Url as SearchParameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraneRaPresenter(
    internal val dispatchers: RunnerContextImpl,
    internal val sessionManager: SessionManagerImpl,
    internal val sessionProvider: SessionProviderImpl,
    private val searchFormParametersProvider: SearchFormPresenter,
    internal val configManager: ConfigManager,
    private val journeyProvider: JourneyProviderImpl,
    private val analyticsProvider: AnalyticsTracker,
    private val paymentMethodProvider: PaymentMethodProviderImpl,
    private val feedbackProvider: app.feedback.FeedbackProvider,
    private val dorraDexProvider: DorraDexProviderImpl,
    private val purchaseAnalyticsHelper: PurchaseAnalytics,
    private val evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    traceRepository: NetworkTraceRepository
) : AbstractWebViewPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    
    /**
     * Destination waiting for sign-in. onUrlChanged loads it with the auth cookie once the page
     * reaches the account-home host, then clears it so it loads only once.
     */
    internal var pendingAuthRequest: SearchParameters? = null
    /**
     * Guards against repeated purchase-complete callbacks. onViewTaken resets it for each new
     * view, and onViewReady uses it to choose between the completion screen and going back.
     */
    private var ticketsComplete = false
    /**
     * Decides in onViewDropped whether the payment is submitted or cancelled. Both
     * onPaymentInProgress and a received poll token set it.
     */
    private var paymentInFlight = false
    private var horizonFlow = false
    private var selectedPaymentMethod: app.analytics.events.AnalyticsEvent? = null
    /**
     * The pending timeout. A poll token or payment error cancels it, so a waiting timer cannot
     * report an error after the payment is settled.
     */
    private var heartbeatJob: Job? = null
    /**
     * Makes settlement one-shot. The poll token, the payment error and the heartbeat's failure
     * branch each set it, and poll, error and retry callbacks return early once it is true.
     */
    private var paymentFinished = false
    
    // Track if an alert is currently showing to prevent multiple alerts
    private var alertShowing = false
    
    /**
     * Built once at construction from config. mapOf keeps insertion order, which the first-prefix
     * match in selectPaymentMethod relies on. If two configs share a URL, the later pair's event
     * wins.
     */
    private val paymentMethodsByUrl: Map<String, app.analytics.events.AnalyticsEvent> =
        mapOf(
            configManager.makeReservationConfig().url to app.analytics.events.AnalyticsEvent.MakeReservation,
            configManager.requestDelayRepayConfig().url to app.analytics.events.AnalyticsEvent.RequestDelayRepay,
            configManager.buySeasonTicketConfig().url to app.analytics.events.AnalyticsEvent.BuySeasonTicket,
            configManager.customerServicesConfig().url to app.analytics.events.AnalyticsEvent.CustomerServices
        )
    
    /**
     * Non-SSO sessions only get the app header, with no cookie. SSO sessions go through
     * loadWithAuthToken(null), which throws when there is no access token.
     */
    fun loadInitialPage() {
        if (!sessionProvider.isSsoSession()) {
            val headers = mapOf("Lner-Visitor-Mobile-App" to "true")
            view.setHeaders(headers)
        } else {
            loadWithAuthToken(null)
        }
    }
    
    /**
     * Throws IllegalStateException when the session has no access token. With null, the home page
     * loads; otherwise urlToLoad loads.
     */
    fun loadWithAuthToken(urlToLoad: SearchParameters?) {
        // Set cookie for the auth token
        val accessToken = sessionProvider.getSessionInfo()?.accessToken ?: error("Access token not set")
        
        val authCookie = WebViewCookie(
            name = "LnerAuthIdToken",
            value = accessToken,
            domain = configManager.webConfig().cookieDomain,
            secureAttribute = true
        )
        
        // Wrap actions in lambdas
        // 1. Function to run if we have no destination
        val loadHomeFunction = {
            val headers = mapOf("Lner-Visitor-Mobile-App" to "true")
            view.setHeaders(headers)
        }
        
        // 2. Function to run if we have a destination
        val loadDestinationFunction = { targetUrl: String ->
            val headers = mapOf("Lner-Visitor-Mobile-App" to "true")
            view.loadUrlWithHeaders(targetUrl, headers)
        }

        // In both branches the cookie goes to the view, and the header or load step is passed as
        // the onCookiesCleared callback rather than run here, so the view decides when it runs.
        if (urlToLoad == null) {
            view.authenticateAndLoad(
                cookies = listOf(authCookie),
                urlToLoad = null,
                onCookiesCleared = loadHomeFunction
            )
        } else {
            // Set cookie first for that specific URL
            view.authenticateAndLoad(
                cookies = listOf(authCookie),
                urlToLoad = urlToLoad.toString(),
                onCookiesCleared = { loadDestinationFunction(urlToLoad.toString()) }
            )
        }
    }
    
    /**
     * Restarts the payment timeout by cancelling any pending job and waiting
     * paymentHeartbeatDelay. If the URL is then null or outside the payments base URL, the timer
     * starts again. If it is still under the base URL, the configured payment error is recorded
     * and shown, but only when a view is attached.
     */
    fun resetPaymentHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = launch {
            try {
                delay(configManager.paymentHeartbeatDelay())
                // Falls back to currentUrl so the timer still works while the screen is detached.
                val urlString = if (hasView()) view.getUrl() else currentUrl
                
                // Keep waiting while the page is away from the payments URL
                if (urlString == null || !urlString.startsWith(configManager.webConfig().baseUrl)) {
                    resetPaymentHeartbeat()
                } else {
                    // Set even without a view, so later poll tokens and errors are ignored.
                    paymentFinished = true
                    if (hasView()) {
                        withContext(dispatchers.dispatcher) {
                            paymentMethodProvider.setPaymentSummary(
                                PaymentError(
                                    code = configManager.paymentErrorCode(),
                                    message = configManager.paymentErrorMessageText(),
                                    messageBody = configManager.paymentErrorMessageBody()
                                )
                            )
                            view.showPaymentError()
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Job was cancelled, ignore
            }
        }
    }
    
    override fun onReservationOnlyBookingComplete() {
        // Clear search journey details
        journeyProvider.setJourney(null)
        
        analyticsProvider.trackEvent(AnalyticsEvent.ReservationOnlyBookingComplete)
    }
    
    override fun onSeasonTicketPurchaseComplete(transactionNumber: String) {
        // Clear search journey details
        journeyProvider.setJourney(null)

        val params = mapOf(
            "transaction_number" to transactionNumber,
            "payment_service_provider" to PriceFormatter.paymentServiceProvider(configManager, sessionProvider)
        )
        analyticsProvider.trackEvent(AnalyticsEvent.SeasonTicketPurchaseComplete, params)

        purchaseAnalyticsHelper.sendPurchaseEvent(
            purchaseAnalyticsHelper.buildPurchaseParameters(transactionNumber),
            purchaseAnalyticsHelper.sessionState.buildStatusAttributes()
        )
        evleTraDetailsProvider.clearAll()
    }
    
    override fun onPurchaseCancelled(transactionNumber: String) {
        // Clear search journey details
        journeyProvider.setJourney()
    }
    
    override fun onDayPassActivated(transactionNumber: String, utn: String) {
        // Clear search journey details
        journeyProvider.setJourney(null)
        
        val eventProperties = mapOf(
            "transaction_number" to transactionNumber,
            "utn" to utn
        )
        analyticsProvider.trackEvent(AnalyticsEvent.DayPassActivated, eventProperties)
    }
    
    override fun onPaymentInProgress() {
        paymentInFlight = true
    }
    
    /**
     * Runs once per taken view, so the journey, the analytics event and the search form are
     * cleared a single time even if the page reports completion repeatedly.
     */
    override fun onTicketsPurchaseComplete() {
        if (ticketsComplete) {
            return
        }
        
        ticketsComplete = true
        
        // Clear search journey details
        journeyProvider.setJourney(null)
        
        analyticsProvider.trackEvent(AnalyticsEvent.TicketsPurchaseComplete)
        
        // Clear search form state
        searchFormParametersProvider.clearSearch()
    }
    
    override fun selectPaymentMethod(paymentMethod: String) {
        // Example: a string starting with the reservation config URL selects MakeReservation. When
        // nothing matches, null is stored and replaces any earlier choice, so no timed event is
        // sent on drop.
        selectedPaymentMethod = paymentMethodsByUrl.entries
            .firstOrNull { paymentMethod.startsWith(it.key) }
            ?.value
    }
    
    override fun completeDorraDex(
        dorraDexForm: String, 
        outboundBookingResponse: String, 
        inboundBookingResponse: String,
        wheelchairTripFlag: Boolean
    ) {
        // Empty strings become null, so completion below runs when at least one response is
        // non-empty. For example, an empty outbound with a non-empty inbound still completes.
        val outbound = outboundBookingResponse.ifEmpty { null }
        val inbound = inboundBookingResponse.ifEmpty { null }
        
        dorraDexProvider.showMessage(dorraDexForm)
        val responses = DorraDexBookingResponses(outbound, inbound, wheelchairTripFlag)
        dorraDexProvider.showResponses(responses)
        
        if (outbound != null || inbound != null) {
            dorraDexProvider.completeDorraDex()
        }
        
        // Going back is posted on the dispatcher whether or not completion ran.
        launch(dispatchers.dispatcher) {
            view.navigateBack()
        }
    }

    override fun getRetryLimit(): Int {
        return configManager.retryLimit()
    }

    /**
     * A null currentUrl, or one outside the payments base URL, loads the initial page. A URL
     * containing that base reloads the base URL itself, not currentUrl, under a bearer cookie and
     * restarts the heartbeat.
     */
    override fun onFirstAttach() {
        // Reset alert showing flag
        alertShowing = false
        
        val url = currentUrl
        val webConfig = configManager.webConfig()
        if (url == null) {
            loadInitialPage()
        } else if (url.contains(webConfig.baseUrl)) {
            // A missing token throws PresenterStateException before any cookie is set.
            val token = authToken
                ?: throw PresenterStateException("Payments V2 webview", "authToken for url: $currentUrl")
            // Secure is set only for an https base URL, so an http base gets the cookie without
            // that attribute.
            val isSecure = webConfig.baseUrl.startsWith("https://")
            val cookie = WebViewCookie(
                name = "LNERPaymentsAuth",
                value = "Bearer $token",
                domain = webConfig.paymentsCookieDomain,
                secureAttribute = isSecure
            )
            
            // Set the payments cookie, then apply the headers
            view.authenticateAndLoad(listOf(cookie), webConfig.baseUrl) {
                view.setHeaders(mapOf("Lner-Visitor-Mobile-App" to "true"))
            }
            resetPaymentHeartbeat()
        } else {
            loadInitialPage()
        }
    }
    
    /**
     * Logs the open, using a placeholder when there is no URL, and resets the per-view flags so
     * this view can again show alerts and report completion.
     */
    override fun onViewTaken() {
        super.onViewTaken()
        
        val url = currentUrl ?: "No initial URL"
        analyticsProvider.trackEvent(
            AnalyticsEvent.WebViewOpened, 
            mapOf("url" to url)
        )
        
        // Reset alert showing flag for new view
        alertShowing = false
        
        // Reset tickets complete flag
        ticketsComplete = false
    }
    
    override fun onViewReady() {
        if (hasView()) {
            if (ticketsComplete) {
                view.showTicketsComplete()
            } else {
                view.navigateBack()
            }
        }
    }
    
    /**
     * Intercepts only for non-SSO sessions whose host contains the payment-return value but not
     * the SSO host value. It returns true after opening the return screen. When busy, it goes back
     * instead and returns false, as it does for every other URL.
     */
    override fun handleUrlLoading(url: String): Boolean {
        val uri = NavigationHelpers.parseUrl(url)
        val ssoSession = sessionProvider.isSsoSession()
        
        if (!ssoSession && 
            !uri.host.contains(configManager.ssoHostConfig().value()) && 
            uri.host.contains(configManager.paymentReturnConfig().value())) {
            
            if (busy) {
                view.navigateBack()
            } else {
                view.navigateWithDefaults(ReturnPathNavigator(this, uri), ScreenName.WebView)
                return true
            }
        }
        
        return false
    }
    
    /**
     * Checks run in order. A showing alert suppresses everything. Confirmation-page failures are
     * logged, and the screen closes if there is no payment identifier. The third-party
     * secure-acceptance host gets a return-to-review alert. All other errors get a retry alert.
     */
    override fun onWebViewError(errorCode: Int, failingUrl: String) {
        // Check if we're already showing an alert
        if (alertShowing) {
            logger.warn("Ignoring WebView error url: $failingUrl, statusCode: $errorCode")
            return
        }
        
        // Log payment-confirmation-page failures
        if (failingUrl.contains("mobile-payment-page")) {
            val paymentIdentifier = paymentMethodProvider.getPaymentIdentifier()
            
            if (paymentIdentifier == null) {
                analyticsProvider.trackEvent(AnalyticsEvent.WebViewClosed)
                logger.logException(PresenterStateException("payment confirmation page", "payment identifier"))
                view.navigateBack()
                return
            }
            
            // With an identifier present, the failure is only logged and handling falls through to
            // the checks below.
            val errorMessage = "Payment webview error with non-null payment identifier " +
                "(${paymentIdentifier.type}, ${paymentIdentifier.token}), status: $errorCode"
            logger.logException(Exception(errorMessage))
        }
        
        // Cybersource error handling
        if (failingUrl.contains("secureacceptance.cybersource.com")) {
            logger.warn("Error occurred during payment flow with cybersource")
            
            val title = configManager.cybersourceErrorTitle()
            val message = configManager.cybersourceErrorMessage()
            val cta = configManager.cybersourceErrorCta()
            
            // Check again if alert is showing before showing new one
            if (alertShowing) {
                logger.warn("Suppressing alert title: $title, message: $message, cta: $cta")
                return
            }
            
            // Set before showing, so a second error during this alert is suppressed.
            alertShowing = true
            val positiveAction = AlertAction(cta, ReturnToReviewAction(this))
            view.showAlertDialogWithDefaults(title, message, positiveAction, null, false)
            return
        }
        
        logger.warn("Error occurred loading, status: $errorCode")
        
        if (errorCode == 401) {
            // Logout is called once showErrorAlert returns, not when the user answers the alert.
            launch {
                showErrorAlert(
                    configManager.errorAlertTitle(),
                    configManager.sessionInvalidatedMessage()
                )
                sessionManager.logout()
            }
        } else {
            val title = configManager.errorAlertTitle()
            // Negative codes are treated as non-HTTP failures: -2 gives the network message, while
            // 404 or 500 gives the generic one.
            val message = if (errorCode < 0) {
                // Not web response errors
                configManager.networkErrorMessage()
            } else {
                configManager.genericErrorMessage()
            }
            showErrorAlert(title, message)
        }
    }
    
    override fun onUrlChanged(url: String) {
        val uri = NavigationHelpers.parseUrl(url)
        
        if (uri.encodedPath.contains("lner-horizon")) {
            horizonFlow = true
        }
        
        // Requires a view, since loadWithAuthToken calls it. The request is cleared before loading
        // so later URL changes do not load it again.
        if (pendingAuthRequest != null && 
            hasView() && 
            uri.host.contains(configManager.accountHomeConfig().value())) {
            val request = pendingAuthRequest
            pendingAuthRequest = null
            loadWithAuthToken(request)
        }
    }
    
    /**
     * Settles the payment on teardown: it is submitted when one was in progress and cancelled
     * otherwise. alertShowing stays true so that late callbacks show no alert. A horizon journey
     * is cleared once, and the web view is destroyed only while a view is still attached.
     */
    override fun onViewDropped() {
        analyticsProvider.trackEvent(AnalyticsEvent.WebViewClosed)
        
        if (paymentInFlight) {
            paymentMethodProvider.submitPayment()
        } else {
            paymentMethodProvider.onPaymentWebviewCancelled()
        }
        
        // Ensures any delayed/async callbacks won't show alerts
        alertShowing = true
        
        // Clear search journey details
        if (horizonFlow) {
            journeyProvider.setJourney()
            horizonFlow = false
        }

        selectedPaymentMethod?.let {
            feedbackProvider.trackTimedEvent(it.eventName)
        }
        
        if (hasView()) {
            view.destroyWebView()
        }
    }
    
    override fun onPollTokenReceived(pollToken: String) {
        if (paymentFinished) {
            return
        }
        
        // The heartbeat is cancelled first so the waiting timer cannot report an error.
        // paymentInFlight makes the later drop submit the payment with this reference.
        heartbeatJob?.cancel()
        paymentFinished = true
        paymentInFlight = true
        paymentMethodProvider.setPaymentReference(pollToken)
        view.showPollComplete()
    }
    
    /**
     * Once the payment is settled this is ignored. Otherwise the reported error replaces the
     * timeout and becomes the payment summary.
     */
    override fun onPaymentError(errorCode: String, errorMessage: String, errorMessageBody: String) {
        if (paymentFinished) {
            return
        }
        
        heartbeatJob?.cancel()
        paymentFinished = true
        
        val error = PaymentError(
            code = errorCode,
            message = errorMessage,
            messageBody = errorMessageBody
        )
        
        paymentMethodProvider.setPaymentSummary(error)
        view.showPaymentError()
    }
    
    override fun onPaymentHeartbeatRetry() {
        if (paymentFinished) {
            return
        }
        resetPaymentHeartbeat()
    }
    
    /**
     * Shows at most one alert at a time. Close goes back without clearing the flag, so later
     * errors stay silent. Retry clears the flag and reloads the page.
     */
    fun showErrorAlert(title: String, message: String) {
        if (alertShowing) {
            logger.warn("Suppressing alert title: $title, message: $message")
            return
        }
        
        alertShowing = true
        
        val cancelButton = AlertAction("Close") {
            launch(dispatchers.dispatcher) {
                view.navigateBack()
            }
        }
        val okButton = AlertAction("Retry") {
            // Reset alert showing flag and reload page
            alertShowing = false
            launch(dispatchers.dispatcher) {
                view.reloadPage()
            }
        }
        
        view.showAlertDialogWithDefaults(title, message, okButton, cancelButton, false)
    }
    
    override fun trackForegroundServiceClosed(reason: EventSource) {
        // With no else branch, any value added to EventSource needs a case here.
        val closedBy = when (reason) {
            EventSource.User -> "user"
            EventSource.System -> "system"
        }
        
        val eventProperties = mapOf("closed_by" to closedBy)
        analyticsProvider.trackEvent(AnalyticsEvent.CloseForegroundServiceWebView, eventProperties)
    }

    override fun trackForegroundServiceOpened() {
        analyticsProvider.trackEvent(AnalyticsEvent.OpenForegroundServiceWebView)
    }
    
    companion object
}
