/*
 * Builds a payment initiation request from the payment choice, reservation token, assistance
 * details and journey data held in this class and other stores, sends it, and routes the reply to
 * the caller's callbacks. The setters record the chosen method, saved card index, Google Pay data,
 * billing address and the voucher and flexing flags in mutable fields, so they must run before
 * showOfflineAlert reads them. The request and the trace call run in coroutines on the IO
 * dispatcher under one SupervisorJob, and each callback is moved to
 * coroutineDispatchers.dispatcher through runOnMainThread. Identifiers returned by the server are
 * kept for the getters and the cancel analytics, and cancelPayment clears them.
 */
package app.payment2

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.assistance.AssistancePointType
import app.assistance.DisabilityType
import app.synorio.SynorioUserSession
import app.booking.ui.GooglePayPaymentResult as GooglePayData
import app.booking.ui.Result
import app.util.analyticsItems
import app.concurrency.RunnerContext
import app.config.SettingsStore
import app.config2.Platform
import app.collections.nonNullEntries
import app.sytero.alternatetrains.AlternateTrainsView
import app.booking.Logger
import app.dorradex.DorraDexView
import app.payment.PaymentRepository
import app.payment.error.PaymentError
import payment2.PaymentRequestPaymentMethod
import app.presenter.AlertAction
import app.presenter.MvpView
import app.presenter.PresenterStateException
import app.purchase.PurchaseSummaryApi
import app.time.TimeUtils
import app.trace.TraceRepository
import confirmation.EvleTraDetails
import confirmation.UpgradeState
import core.model.PaymentType
import core.model.payment.CojJourneyDetails
import core.model.payment.InitiatePaymentRequest
import core.model.payment.NewBillingAddress
import core.model.review.AssistanceRequestDetails
import core.model.shared.FulfilmentType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentMethodProviderImpl(
    private val paymentRepository: PaymentRepository,
    val journeyReviewStore: EvleTraDetails,
    private val sessionInfoProvider: SynorioUserSession,
    private val coroutineDispatchers: RunnerContext,
    private val userSettings: SettingsStore,
    private val operatingSystem: Platform,
    private val appInstallId: String,
    private val passengerStore: DorraDexView,
    val analytics: AnalyticsTracker,
    private val syteRoResultsProvider: AlternateTrainsView,
    private val cojJourneyProvider: UpgradeState,
    private val reservationService: TraceRepository,
    val pricingProvider: PurchaseSummaryApi
) : PaymentMethodProvider, CoroutineScope {
    /**
     * The chosen method, where null means no choice and makes showOfflineAlert stop before sending
     * anything. It is set by setBillingAddress, showLoading, onPaymentStarted, setPaymentStep,
     * setPaymentListener and resetSession, and cleared by dismissAlert.
     */
    private var paymentMethod: PaymentRequestPaymentMethod? = null
    /**
     * Set only by setPaymentStep and reset only by dismissAlert, so it is still sent after a later
     * switch to another method.
     */
    private var savedCardIndex: Int? = null
    /**
     * The three Google Pay fields are written together by setPaymentListener and sent as they are
     * in every later request.
     */
    private var googlePayCardNetwork: String? = null
    private var googlePayCardDetails: String? = null
    private var googlePayAccountId: String? = null

    /**
     * Cleared at the start of each attempt and by retryPayment, and set from a failure response
     * carrying an error code or by setPaymentSummary.
     */
    private var paymentError: PaymentError? = null
    private var newBillingAddress: NewBillingAddress? = null

    // Type 1 holds the CMS transaction id, type 2 a poll token
    private var pollTokenState: PaymentIdentifier? = null
    val logger = Logger("PaymentMethodProvider")
    /**
     * The transaction number from the last successful response, returned by getOrderId and added
     * to the cancel analytics.
     */
    private var cbeTransactionNumber: String? = null
    /**
     * With a SupervisorJob, a failed child coroutine does not cancel the other children or the
     * scope, so later payment attempts can still launch.
     */
    private val scopeContext = SupervisorJob()
    /**
     * Taken from the last response and sent back in the next request until cancelPayment clears
     * it.
     */
    private var transactionToken: String? = null
    /**
     * Both flags start from the settings store, and the setters below then change them.
     */
    private var normalVoucherApplied = userSettings.isNormalVoucherEnabled()
    private var digitalFlexingAllowed = userSettings.isDigitalFlexingEnabled()
    /**
     * Set when the payment webview opens. It is read to report how long the webview stayed open
     * and cleared by cancel or submit.
     */
    private var paymentStartTime: TimeUtils? = null

    /**
     * Coroutines run on coroutineDispatchers.ioDispatcher plus this scope's job. runOnMainThread
     * switches to coroutineDispatchers.dispatcher for callbacks.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineDispatchers.ioDispatcher + scopeContext

    override fun isPaymentReady(): Boolean {
        // Reads the voucher flag written by setLoading and setOfflineMode.
        return normalVoucherApplied
    }

    override fun getPaymentReference(): String? {
        // pollTokenState holds one identifier at a time. After setPaymentReference stores a poll
        // token, this returns null until a later response brings a new CMS id.
        return pollTokenState?.takeIf { it.type == 1 }?.token
    }

    override fun showOfflineAlert(
        view: MvpView,
        openWebView: (String, String, Boolean, String?) -> Unit,
        onFailure: () -> Unit,
        onPaymentProviderFailure: () -> Unit,
        onSuccess: () -> Unit,
        onSkipped: (() -> Unit)?,
        onComplete: (() -> Unit)?
    ) {
        // Clears any earlier error so that getPaymentError only reflects this attempt.
        paymentError = null
        // Without a chosen method, it logs, shows the generic alert and calls onFailure, and no
        // request is sent.
        if (paymentMethod == null) {
            logger.logException(
                IllegalStateException("Tried to initiate payment without payment method set"),
                1
            )
            dismissView(view)
            onFailure()
            return
        }
        val token = journeyReviewStore.journeyReview?.reservationToken
        // Without a reservation token this logs, shows the generic alert and calls onFailure.
        if (token == null) {
            logger.logException(
                IllegalStateException("Tried to initiate payment without reservation token set")
            )
            dismissView(view)
            onFailure()
            return
        }
        // Falls back to false when there is no session.
        val customerIsNew = sessionInfoProvider.getSessionInfo()?.isNewCustomer ?: false

        val failureType = passengerStore.getFailureType()

        // Assistance details are sent only when passengerStore returns them. Each assistance point
        // and disability type in the sets becomes its own true or false argument.
        val assistanceRequest = if (failureType != null) {
            val assistancePoint = failureType.assistancePoints
            val disabilityTypes = failureType.disabilityTypes
            AssistanceRequestDetails(
                failureType.numberOfPassengers,
                failureType.title,
                failureType.firstName,
                failureType.surname,
                failureType.emailAddress,
                failureType.address,
                failureType.contactNumber,
                assistancePoint.contains(AssistancePointType.DEPARTURE_STATION),
                assistancePoint.contains(AssistancePointType.DESTINATION_STATION),
                assistancePoint.contains(AssistancePointType.OTHER),
                disabilityTypes.contains(DisabilityType.WHEELCHAIR_PERMANENT),
                disabilityTypes.contains(DisabilityType.WHEELCHAIR_OCCASIONAL),
                disabilityTypes.contains(DisabilityType.LUGGAGE_ASSISTANCE),
                disabilityTypes.contains(DisabilityType.ELDERLY_PASSENGER),
                disabilityTypes.contains(DisabilityType.VISUALLY_IMPAIRED_GUIDE_DOG),
                disabilityTypes.contains(DisabilityType.VISUALLY_IMPAIRED_NO_GUIDE_DOG),
                disabilityTypes.contains(DisabilityType.VERBALLY_IMPAIRED),
                disabilityTypes.contains(DisabilityType.HARD_OF_HEARING),
                disabilityTypes.contains(DisabilityType.LEARNING_IMPAIRED),
                disabilityTypes.contains(DisabilityType.MOBILITY_IMPAIRED_RAMP),
                disabilityTypes.contains(DisabilityType.MOBILITY_IMPAIRED_NO_RAMP),
                disabilityTypes.contains(DisabilityType.INVISIBLE),
                disabilityTypes.contains(DisabilityType.SCOOTER_USER),
                disabilityTypes.contains(DisabilityType.OTHER),
                failureType.personalJourneyDataOptIn,
                failureType.dorraDexDataOptIn,
                failureType.otherAssistanceInformation,
                failureType.otherDisabilityInformation,
                failureType.wheelchairInformation,
                failureType.otherInformation,
                failureType.saveAssistanceDetails
            )
        } else {
            null
        }

        val bookingNumber = (passengerStore.getBookingReference())

        // Each journey part becomes null when the provider has none, and missing ticket numbers
        // are sent as an empty list.
        val outboundJourneyDetails = cojJourneyProvider.outboundJourney?.let { journey ->
            with(journey) {
                CojJourneyDetails(
                    this.transactionNumber,
                    this.journeyNumber,
                    this.ticketNumbers ?: emptyList()
                )
            }
        }

        val inBoundJourneyDetails = cojJourneyProvider.inboundJourney?.let { inboundJourney ->
            with(inboundJourney) {
                CojJourneyDetails(
                    this.transactionNumber,
                    this.journeyNumber,
                    this.ticketNumbers ?: emptyList()
                )
            }
        }
        val passengerCount = journeyReviewStore.passengerCount
        // Treated as false when there is no journey review.
        val isDigitalFlexingSales = journeyReviewStore.journeyReview?.isDigitalFlexing ?: false

        // The arguments are positional and must match the constructor order of
        // InitiatePaymentRequest. The literal true and the two nulls are sent on every request.
        val paymentDetails = InitiatePaymentRequest(
            token,
            paymentMethod!!,
            operatingSystem,
            appInstallId,
            customerIsNew,
            normalVoucherApplied,
            digitalFlexingAllowed,
            true,
            passengerCount,
            savedCardIndex,
            googlePayAccountId,
            null,
            googlePayCardNetwork,
            googlePayCardDetails,
            null,
            newBillingAddress,
            transactionToken,
            assistanceRequest,
            bookingNumber,
            outboundJourneyDetails,
            inBoundJourneyDetails,
            isDigitalFlexingSales
        )

        // The add-payment-info event is tracked before the request is sent, so it is recorded even
        // if initiation later fails.
        val platform = userSettings.getPaymentServiceProvider(sessionInfoProvider)
        val pricing = journeyReviewStore.journeyReview?.pricing
        val items = analyticsItems(syteRoResultsProvider)
        val payment_type = this.paymentMethod?.name.orEmpty()
        // Null when the journey review or its pricing is missing.
        val price = pricing?.totalToPayInPoundsForAnalytics
        val parametersMap = mapOf(
            "currency" to "GBP",
            "items" to items,
            "payment_type" to payment_type,
            "value" to price,
            "payment_service_provider" to platform
        ).nonNullEntries()
        analytics.trackEvent(AnalyticsEvent.AddPaymentInfo, parametersMap)
        // The call runs in the background and showOfflineAlert returns at once. Every result is
        // reported only through the callbacks.
        launch {
            when (val result = paymentRepository.initiatePayment(paymentDetails)) {
                is Result.Success -> {
                    val response = result.data
                    val transactionNumber = response.cbeTransactionNumber
                    // The transaction number is stored in the journey store before any callback
                    // runs, so screens opened from those callbacks can read it.
                    journeyReviewStore.setTransactionNumber(transactionNumber)
                    // The CMS id is stored as type 1 only when the response has one. Otherwise the
                    // earlier identifier stays in place.
                    response.cmsTransactionId?.let { transactionId ->
                        pollTokenState = PaymentIdentifier(transactionId, 1)
                    }
                    cbeTransactionNumber = response.cbeTransactionNumber
                    transactionToken = response.transactionToken
                    // onSuccess runs first. Then exactly one branch is taken in order: poll token,
                    // webview URL, digital flexing, and otherwise an exception.
                    runOnMainThread {
                        onSuccess()
                        logger.debug(
                            "Payment method: $paymentMethod"
                        )
                        val journeyReview = journeyReviewStore.journeyReview
                        when {
                            // A poll token replaces the CMS id as a type 2 identifier and calls
                            // onSkipped. A caller that passes a null onSkipped, such as the Retry
                            // action in reportLostConnectivityError, gets a warning and the
                            // generic alert instead.
                            response.pollToken != null ->
                                if (onSkipped != null) {
                                    setPaymentReference(response.pollToken!!)
                                    onSkipped()
                                } else {
                                    logger.warn("Attempted to skip payments webview from an invalid screen")
                                    dismissView(view)
                                }
                            response.webviewToOpen != null -> {
                                // Stores the open time that onPaymentWebviewCancelled uses to work
                                // out the duration.
                                paymentStartTime = TimeUtils(System.currentTimeMillis().toDouble())
                                // The third argument is true only when PayPal is the chosen
                                // method.
                                openWebView(
                                    response.webviewToOpen!!,
                                    userSettings.getPaymentWebViewTitle(),
                                    paymentMethod == PaymentRequestPaymentMethod.PayPal,
                                    response.paymentSessionToken
                                )
                            }
                            // The journeyReview null check lets the local value be passed as
                            // non-null. launch here uses this class's scope, so the summary work
                            // runs on the IO dispatcher with onComplete and the transaction
                            // number.
                            journeyReviewStore.journeyReview?.isDigitalFlexing == true && journeyReview != null -> {
                                launch {
                                    InitiatePaymentSummaryCoroutine(
                                        journeyReview,
                                        this@PaymentMethodProviderImpl,
                                        onComplete,
                                        transactionNumber
                                    )
                                }
                            }
                            else -> throw PresenterStateException(
                                "Payment",
                                "pollToken & webviewToOpen"
                            )
                        }
                    }
                }
                is Result.Failure -> {
                    runOnMainThread {
                        // For reason 1, the trace check starts in the background and onFailure is
                        // called at once, without waiting for the alert that
                        // handleOfflinePaymentError shows later.
                        if (result.reason == 1) {
                            this@PaymentMethodProviderImpl.launch {
                                handleOfflinePaymentError(view, openWebView, onFailure, onSuccess)
                            }
                            onFailure()
                        } else {
                            val errorResponse = result.errorResponse
                            // Only an error code sends the attempt to onPaymentProviderFailure,
                            // with default title and description texts when the server omits them.
                            // Any other failure shows the generic alert and calls onFailure.
                            if (errorResponse != null && errorResponse.errorCode != null) {
                                paymentError = PaymentError(
                                    errorResponse.errorCode!!,
                                    errorResponse.error ?: "Could not initiate payment",
                                    errorResponse.errorDescription
                                        ?: "We had trouble processing your payment"
                                )
                                onPaymentProviderFailure()
                            } else {
                                dismissView(view)
                                onFailure()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getPollToken(): String? {
        // Returns only a type 2 identifier, which setPaymentReference stores.
        return pollTokenState?.takeIf { it.type == 2 }?.token
    }

    override fun initiatePayment(
        view: MvpView,
        openWebView: (String, String, Boolean, String?) -> Unit,
        onFailure: () -> Unit,
        onSuccess: () -> Unit,
        onSkipped: (() -> Unit)?,
        onComplete: (() -> Unit)?
    ) {
        // Passes onFailure as both the general and the provider-failure callback, so a provider
        // error reaches the caller through onFailure while getPaymentError holds its details.
        showOfflineAlert(view, openWebView, onFailure, onFailure, onSuccess, onSkipped, onComplete)
    }

    override fun onPaymentWebviewCancelled() {
        // The event is reported only when a webview was opened and not yet submitted or cancelled.
        // The start time is cleared either way, so a second cancel reports nothing.
        val startTime = paymentStartTime
        if (startTime != null) {
            // Missing values are sent as "-". The duration is the time difference divided by 1000,
            // sent as text.
            val parameters = mapOf(
                "payment_method" to (paymentMethod?.name ?: "-"),
                "cms_transaction_id" to (getPaymentReference() ?: "-"),
                "payments_poll_token" to (getPollToken() ?: "-"),
                "cbe_transaction_number" to (cbeTransactionNumber ?: "-"),
                "open_duration_seconds" to
                    (TimeUtils.difference(System.currentTimeMillis(), startTime.value) / 1000).toString(),
                "cbe_user_id" to (sessionInfoProvider.getSessionInfo()?.accessTokenInfo?.customerId ?: "-"),
                "payment_service_provider" to userSettings.getPaymentServiceProvider(sessionInfoProvider)
            )
            analytics.trackEvent(AnalyticsEvent.PaymentWebviewCancelled, parameters)
            logger.error("Payment webview cancelled $parameters")
        }
        paymentStartTime = null
    }

    override fun getPaymentError(): PaymentError? {
        return paymentError
    }

    override fun isBillingAddressValid(): Boolean {
        // Decides whether Google Pay is offered. It is false for ticket on departure unless that
        // option is enabled, false when there is no customer id, and otherwise the per-customer
        // setting. getPaymentType uses it for GOOGLEPAY.
        val isTicketOnDeparture = journeyReviewStore.journeyReview?.fulfilment
            ?.fulfilmentType == FulfilmentType.TicketOnDeparture
        if (isTicketOnDeparture && !userSettings.isGooglePayOnDepartureEnabled()) {
            return false
        }
        return sessionInfoProvider.getCustomerId()?.let {
            userSettings.isGooglePayEnabled(it)
        } ?: false
    }

    override fun setPaymentReference(pollToken: String) {
        // Replaces any stored CMS id, because both kinds share pollTokenState.
        pollTokenState = PaymentIdentifier(pollToken, 2)
    }

    override fun setBillingAddress(address: NewBillingAddress) {
        // Storing an address also selects NewCard as the payment method.
        paymentMethod = PaymentRequestPaymentMethod.NewCard
        newBillingAddress = address
    }

    override fun setSaveCard(saveCard: Boolean) {
        // Writes the same flag as setTermsAccepted, so the last of the two calls wins.
        digitalFlexingAllowed = saveCard
    }

    override fun submitPayment() {
        // Clearing the start time stops a later webview cancel from being reported for this
        // attempt.
        paymentStartTime = null
    }

    override fun isLoading(): Boolean {
        return digitalFlexingAllowed
    }

    override fun showLoading() {
        paymentMethod = PaymentRequestPaymentMethod.Voucher
    }

    override fun hideLoading() {
        // Clears both the CMS id and the poll token.
        pollTokenState = null
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            // An apply or remove event is tracked on every call, even when the flag does not
            // change.
            analytics.trackEvent(AnalyticsEvent.ApplyNormalVoucher)
        } else {
            analytics.trackEvent(AnalyticsEvent.RemovalNormalVoucher)
        }
        normalVoucherApplied = loading
    }

    override fun isAuthenticated(): Boolean {
        // Works like isBillingAddressValid but uses the Apple Pay settings. getPaymentType uses it
        // for APPLEPAY.
        val isTicketOnDeparture = journeyReviewStore.journeyReview?.fulfilment
            ?.fulfilmentType == FulfilmentType.TicketOnDeparture
        if (isTicketOnDeparture && !userSettings.isApplePayOnDepartureEnabled()) {
            return false
        }
        return sessionInfoProvider.getCustomerId()?.let {
            userSettings.isApplePayEnabled(it)
        } ?: false
    }

    override fun getPaymentType(): PaymentType? {
        // Returns null when there is no review, no payment options or no customer id.
        val review = journeyReviewStore.journeyReview ?: return null
        val reviewPaymentOptions = review.paymentOptions ?: return null
        val customerId = sessionInfoProvider.getCustomerId() ?: return null
        // The default method depends on whether the customer is authenticated. PayPal, Google Pay
        // and Apple Pay are kept only while available, and any other type passes through
        // unchanged.
        val authenticatedMethod = reviewPaymentOptions.getDefaultPaymentMethod(
            userSettings.isUserAuthenticated(customerId)
        )
        return when (authenticatedMethod) {
            PaymentType.PAYPAL -> if (userSettings.isPayPalEnabled(customerId)) {
                PaymentType.PAYPAL
            } else {
                null
            }

            PaymentType.GOOGLEPAY -> if (isBillingAddressValid()) {
                PaymentType.GOOGLEPAY
            } else {
                null
            }

            PaymentType.APPLEPAY -> if (isAuthenticated()) {
                PaymentType.APPLEPAY
            } else {
                null
            }
            else -> authenticatedMethod
        }
    }

    /**
     * Returns whichever identifier is stored, together with its type.
     */
    override fun getPaymentIdentifier(): PaymentIdentifier? = pollTokenState

    override fun getOrderId(): String? {
        return cbeTransactionNumber
    }

    override fun dismissAlert() {
        // Clears the card and address choice only. The Google Pay fields, voucher and flexing
        // flags and stored identifiers remain.
        savedCardIndex = null
        paymentMethod = null
        newBillingAddress = null
    }

    override fun setOfflineMode(offline: Boolean) {
        // The voucher flag becomes true only when both the argument and the voucher setting are
        // true.
        normalVoucherApplied = offline && userSettings.isNormalVoucherEnabled()
    }

    override fun retryPayment() {
        paymentError = null
    }

    override fun cancelPayment() {
        // Clears the server identifiers but keeps the chosen method and any payment error.
        transactionToken = null
        pollTokenState = null
        cbeTransactionNumber = null
    }

    override fun setPaymentSummary(error: PaymentError?) {
        paymentError = error
    }

    override fun setTermsAccepted(accepted: Boolean) {
        // Flexing is allowed only when the argument and the setting are both true.
        digitalFlexingAllowed = accepted && userSettings.isDigitalFlexingEnabled()
    }

    override fun onPaymentStarted() {
        paymentMethod = PaymentRequestPaymentMethod.ZeroPayment
    }

    override fun setPaymentStep(index: Int) {
        paymentMethod = PaymentRequestPaymentMethod.SavedCard
        savedCardIndex = index
    }

    override fun getPaymentStatus(): PaymentRequestPaymentMethod? {
        return paymentMethod
    }

    override fun setPaymentListener(paymentListener: GooglePayData) {
        paymentMethod = PaymentRequestPaymentMethod.GooglePay
        googlePayAccountId = paymentListener.token
        googlePayCardNetwork = paymentListener.cardNetwork
        googlePayCardDetails = paymentListener.cardLastFourDigits
    }

    override fun resetSession() {
        paymentMethod = PaymentRequestPaymentMethod.PayPal
    }

    internal fun dismissView(view: MvpView) {
        // Shows the generic error alert, whose OK action does nothing. The view itself is left to
        // the caller.
        view.showAlertDialogWithDefaults(
            title = userSettings.getGenericErrorMessage(),
            positiveAction = AlertAction("OK", {})
        )
    }

    internal suspend fun handleOfflinePaymentError(
        view: MvpView,
        openWebView: (String, String, Boolean, String?) -> Unit,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Sends a trace payload tagged as a payment provider offline error. If that call fails,
        // the connectivity alert with Retry is shown. If it succeeds, only the generic alert
        // appears. Both results are shown on the main dispatcher.
        val tracePayload = mapOf(
            "reference" to "payment_provider_offline_error",
            "error_action" to "initiate_payment"
        )

        when (reservationService.getTraceResponse(tracePayload)) {
            is Result.Failure -> runOnMainThread {
                reportLostConnectivityError(view, openWebView, onFailure, onSuccess)
            }
            is Result.Success -> runOnMainThread {
                dismissView(view)
            }
        }
    }

    /**
     * Suspends the calling coroutine until the block has finished on
     * coroutineDispatchers.dispatcher.
     */
    suspend fun runOnMainThread(block: () -> Unit) {
        withContext(coroutineDispatchers.dispatcher) {
            block()
        }
    }

    internal fun reportLostConnectivityError(
        view: MvpView,
        openWebView: (String, String, Boolean, String?) -> Unit,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    ) {
        val errorDetails = mapOf(
            "error_type" to "lost_connectivity",
            "error_action" to "initiate_payment"
        )
        // The error is tracked before the alert is shown, whether or not the user retries.
        analytics.trackEvent(AnalyticsEvent.ErrorShown, errorDetails)
        view.showAlertDialogWithDefaults(
            title = userSettings.getConnectionErrorTitle(),
            message = userSettings.getConnectionErrorMessage(),
            positiveAction = AlertAction(
                "Retry",
                {
                    // A retry starts a full new attempt with null onSkipped and onComplete. That
                    // attempt reads whatever payment method and identifiers are stored at that
                    // moment.
                    initiatePayment(view, openWebView, onFailure, onSuccess, null, null)
                }
            ),
            negativeAction = AlertAction(
                "Cancel",
                {}
            )
        )
    }
}
