/*
 * Sends the analytics for a completed purchase, and sends one deferred purchase event later.
 * onPurchaseComplete runs once per instance: it fires the feedback, timed, view, journey and
 * tracker events, then stores retail purchase parameters in purchaseParams and registers with
 * journeyProvider through setJourney. Both TransactionsListener callbacks go to
 * sendPurchaseAnalytics, which sends the stored parameters once and clears them. purchaseParams is
 * the only state shared by the two paths, and it is volatile so a write on one thread is visible
 * on another.
 */
package app.booking3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent2
import app.analytics2.AnalyticsTracker
import common.purchaseTypeForAnalytics
import core.model.TransactionsResponse
import core.model.sytero.DiscountType
import app.concurrency.RunnerContextImpl
import analytics.JourneyAnalyticsImpl
import app.sytero.alternatetrains.FareSelectionState
import app.feedback.FeedbackProvider
import app.booking.Logger2
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import journeys.JourneyProviderImpl
import app.journey5.TransactionsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import journey2.JourneysToDisplay
import app.presenter.MvpView
import app.booking.ui.Result
import app.analytics.JourneyStateTracker
import app.analytics.PurchaseAnalytics
import app.analytics.RetailPurchaseParameters
import app.restrictions.TorneNoProviderImpl
import app.collections.nonNullEntries as withoutNullValues
import kotlin.coroutines.CoroutineContext

private const val CompletePurchaseServiceName = "CompletePurchase"

class PurchaseCompletePresenter(
    private val appDispatchers: RunnerContextImpl,
    private val evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    private val cojDetailsProvider: UpgradeStateImpl,
    private val feedbackProvider: FeedbackProvider,
    private val syteRoResultsProvider: FareSelectionState,
    private val purchaseAnalyticsHelper: PurchaseAnalytics,
    private val synorioEventsManager: JourneyAnalyticsImpl,
    private val torneNoProvider: TorneNoProviderImpl,
    private val journeyProvider: JourneyProviderImpl,
    private val journeyInteractionAnalyticsHelper: JourneyStateTracker
) : CoroutineScope, TransactionsListener {

    private val logger = Logger2(CompletePurchaseServiceName)

    /**
     * Set before the journeyReview check, so a missing review still uses up the single allowed
     * call to onPurchaseComplete.
     */
    private var purchaseCompleted = false

    @Volatile
    private var purchaseParams: RetailPurchaseParameters? = null

    /**
     * The getter builds a new SupervisorJob on every read, so each launch gets its own parent job
     * and a failure in one coroutine does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = appDispatchers.dispatcher + SupervisorJob()

    /**
     * The journeys argument is ignored; selecting a journey only triggers the deferred purchase
     * event.
     */
    override fun onJourneySelected(journeys: JourneysToDisplay) {
        sendPurchaseAnalytics()
    }

    /**
     * A failed transactions result still sends the deferred purchase event, the same as a journey
     * selection.
     */
    override fun onTransactionsResult(response: Result.Failure<TransactionsResponse>) {
        sendPurchaseAnalytics()
    }

    fun sendPurchaseAnalytics() {
        // This runs before the null check, so it happens on every call even when no parameters are
        // stored.
        journeyProvider.selectJourney(this)

        val params = purchaseParams
        if (params != null) {
            purchaseAnalyticsHelper.sendPurchaseEvent(params, journeyInteractionAnalyticsHelper.buildStatusAttributes())
            // Clearing makes the event one-shot: a second callback finds null and logs an
            // exception instead of sending a duplicate.
            purchaseParams = null
        } else {
            logger.logException(Exception("GA purchase parameters were null when trying to log purchase event"))
        }
    }

    fun onPurchaseComplete(view: MvpView) {
        if (purchaseCompleted) {
            logger.logException(Exception("Purchase complete events have already been sent!"))
            return
        }
        purchaseCompleted = true

        // With no review the method stops here, so purchaseParams is never set and any later
        // callback only logs the null-parameters exception.
        val review = evleTraDetailsProvider.journeyReview ?: return

        val cojDetails = cojDetailsProvider
        // The upgrade event needs both ticket classes and isUpgradeAllowed. Otherwise the other
        // change-of-journey event is sent only if isUpgradeShown. With no outbound journey neither
        // event is sent.
        if (cojDetails.hasOutboundJourney()) {
            val newTransactionSubtypeForAnalytics = syteRoResultsProvider.getOutboundTicketResponse()?.ticketClass
            val originalTransactionSubtypeForAnalytics = syteRoResultsProvider.getTicketResponse()?.ticketClass

            if (newTransactionSubtypeForAnalytics != null && originalTransactionSubtypeForAnalytics != null &&
                cojDetails.isUpgradeAllowed(newTransactionSubtypeForAnalytics, originalTransactionSubtypeForAnalytics)) {
                feedbackProvider.trackEvent("first_class_upgrade_purchase")
            } else if (cojDetails.isUpgradeShown) {
                feedbackProvider.trackEvent("other_change_of_journey_purchase")
            }
        }

        val evleTraDetails = evleTraDetailsProvider
        val purchaseAnalytics = purchaseTypeForAnalytics(evleTraDetails, syteRoResultsProvider, cojDetails)

        val analytics = feedbackProvider
        // A missing CRS code is sent as an empty location_id rather than dropping the key.
        val crsLocationId = review.journeyDetails.outbound.origin.crs ?: ""
        analytics.trackTimedEvent(
            "booking_confirmation",
            customVariables = mapOf(
                "location_id" to crsLocationId,
                "purchase_type" to purchaseAnalytics
            )
        )

        val totalPrice = review.pricing.totalToPayInPoundsForAnalytics
        view.trackEvent(AnalyticsEvent2.TicketPurchase.eventName, null, totalPrice)

        launch {
            // The transaction number falls back to an empty string when absent; the call runs on
            // appDispatchers.dispatcher.
            synorioEventsManager.trackPurchase(evleTraDetailsProvider.transactionNumber ?: "", review)
        }

        val helper = purchaseAnalyticsHelper
        val journeyDetails = helper.order
        val pricingSummary = journeyDetails.pricingSummary
        val syteRoResults = helper.searchState
        val analyticsProvider: AnalyticsTracker = helper.tracker

        // Outbound legs are always logged, even with a null response. Inbound legs are logged only
        // when an original fare response exists.
        helper.logPurchase(syteRoResults.getOutboundTicketResponse(), journeyDetails.outboundLegs)

        val originalFareResponse = syteRoResults.getTicketResponse()
        if (originalFareResponse != null) {
            helper.logPurchase(originalFareResponse, journeyDetails.inboundLegs)
        }

        // A null at any level (summary, pricing, items or breakdown) yields no discounts rather
        // than failing.
        val discounts = pricingSummary?.pricing?.pricingItems?.flatMap { item ->
            item.discounts?.breakdown ?: emptyList()
        } ?: emptyList()

        val promotionDiscounts = discounts.filter { discount ->
            discount.discountType == DiscountType.PROMOTION
        }

        for (discount in promotionDiscounts) {
            val name = discount.name
            // Pennies become pounds, e.g. 250 gives 2.5; a null value stays null and is removed by
            // withoutNullValues together with a null name.
            val value = discount.valueInPennies?.let { rawValue ->
                rawValue / 100.0
            }
            val properties = mapOf(
                "ticket_discount_name" to name,
                "value" to value
            ) + helper.baseParameters()
            analyticsProvider.logEvent(AnalyticsEvent.SelectPromotion, withoutNullValues(properties))
        }

        val upgradesState = helper.basket
        // Unlike the feedback check above, the else branch here always records a date/time change
        // purchase when there is an outbound journey.
        if (upgradesState.hasOutboundJourney()) {
            val newTransactionSubtype = syteRoResults.getOutboundTicketResponse()?.ticketClass
            val originalTransactionSubtype = syteRoResults.getTicketResponse()?.ticketClass

            if (newTransactionSubtype != null && originalTransactionSubtype != null &&
                upgradesState.isUpgradeAllowed(newTransactionSubtype, originalTransactionSubtype)) {
                analyticsProvider.trackEvent(AnalyticsEvent.RenraTroUpgradePurchased)
            } else {
                analyticsProvider.trackEvent(AnalyticsEvent.RenraTroDateTimePurchased)
            }
        }

        // The parameters are stored before the journeyProvider call, so a listener callback that
        // follows can find them.
        purchaseParams = helper.buildPurchaseParameters(null)
        journeyProvider.setJourney(this, false)
    }
}
