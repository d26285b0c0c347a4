/*
 * Builds and sends purchase analytics for a completed booking, reading the order, fare selection,
 * basket, payment session and config objects it is given. buildPurchaseParameters gathers pricing,
 * discount, route and counted-place data into a RetailPurchaseParameters. sendPurchaseEvent then
 * merges that with the caller's parameters and reports it once per transaction key. Duplicates are
 * suppressed through a stored string list under the "purchase" key, which lastElements trims to
 * the newest 100 entries. logPurchase separately reports class and dining events, and logOrThrow
 * records problems but throws only in two named environments.
 */
package app.analytics

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SessionManagerImpl
import app.booking.Logger2
import app.booking.minDiningOptionOfLegs
import app.collections.nonNullEntries
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.storage.StorageProvider
import app.util.countedPlacesOf
import app.util.toDiscountSummary
import app.util.fareParams
import app.util.legParams
import app.util.parseFareSignature
import app.util.PriceFormatter.paymentServiceProvider
import common.purchaseTypeForAnalytics as purchaseType
import app.util.routeParams
import app.util.ticketParams
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import core.model.sytero.TicketResponse
import core.model.shared.EvreFenOption
import core.model.shared.Leg

class PurchaseAnalytics(
    val order: EvleTraDetailsProviderImpl,
    val searchState: FareSelectionState,
    val basket: UpgradeStateImpl,
    val paymentInfo: SessionManagerImpl,
    val deviceInfo: ConfigManager,
    val uniqueParamStore: StorageProvider,
    val tracker: AnalyticsTracker,
    val sessionState: JourneyStateTracker,
) {

    /**
     * Cap on stored purchase keys, read by lastElements. Lowering it drops older keys at the next
     * save, which lets their events be sent again.
     */
    val countedPlacesLimit = 100
    /**
     * Storage key for the list of transaction keys already reported as purchases.
     */
    val uniqueParamKey = "purchase"
    val logger = Logger2("SharedAnalyticsHelper")

    /**
     * Shared by every logPurchase event. The same three keys are also appended at the end of
     * buildPurchaseParameters.
     */
    fun baseParameters(): Map<String, String> = mapOf(
        "transaction_number" to order.transactionNumber.toString(),
        "location_id" to order.spotlightType.label,
        "payment_service_provider" to paymentServiceProvider(deviceInfo, paymentInfo)
    )

    fun buildPurchaseParameters(transactionNumber: String?): RetailPurchaseParameters {
        // A number passed by the caller takes priority, and the order's number is used only when
        // it is null. The chosen value is both sent and returned for deduplication.
        val transactionNumber = transactionNumber ?: order.transactionNumber.toString()
        val review = order.journeyReview
        // Set only for digital-flexing reviews. sendPurchaseEvent uses it to key a reflexed
        // purchase apart from the original one.
        val digitalFlexingNewDepartureTime =
            if (review?.isDigitalFlexing == true) review.journeyDetails.outbound.departureDateTime
            else null
        // Flattens the discount breakdowns of all pricing items. Any missing level yields an empty
        // list, not null.
        val discounts = order.pricingSummary?.pricing?.pricingItems?.flatMap { pricingItem ->
            pricingItem.discounts?.breakdown ?: emptyList()
        } ?: emptyList()
        val discountInfo = discounts.toDiscountSummary()

        // The trailing map is added with plus, so its transaction_number, location_id and
        // payment_service_provider take precedence over any same keys in the first map.
        val params = mapOf(
            "currency" to "GBP",
            "items" to arrayListOf(
                fareParams(searchState),
                ticketParams(searchState),
                routeParams(searchState),
                legParams(searchState)
            ),
            "value" to review?.pricing?.totalToPayInPoundsForAnalytics,
            "ticket_discount_type" to discountInfo.discountType,
            "ticket_discount_name" to discountInfo.discountName,
            "payment_service_provider" to paymentServiceProvider(deviceInfo, paymentInfo),
            "purchase_type" to purchaseType(order, searchState, basket),
            "original_outbound_ftot" to basket.outboundJourney?.fareSignature?.let {
                // Each ftot comes from parsing the basket journey's fare signature and stays null
                // when the journey or its signature is absent.
                parseFareSignature(it)
            }?.ftot,
            "original_inbound_ftot" to basket.inboundJourney?.fareSignature?.let {
                parseFareSignature(it)
            }?.ftot,
            "number_of_counted_places" to (review?.let {
                // Adds outbound and, when present, inbound counted places, so 2 outbound and 2
                // inbound give 4. Without a review it is 0.
                countedPlacesOf(it.journeyDetails.outbound) +
                        (it.journeyDetails.inbound?.let { inbound -> countedPlacesOf(inbound) } ?: 0)
            } ?: 0),
            "is_flexi_advance_upsell" to (searchState.getDepartureText() != null),
            "is_admin_fee_included" to
                    (review?.pricing?.pricingItems?.any { it.includedAdminFeeInPennies != null }
                        ?: false),
            "admin_fee_price" to (review?.pricing?.pricingItems?.sumOf {
                // Totals the included admin fees in pennies, counting a missing fee as 0. Fees of
                // 150 and null give 150, while a total of 0 or a missing review becomes null.
                it.includedAdminFeeInPennies ?: 0
            }?.takeUnless { it == 0 }),
        ) + mapOf(
            "transaction_number" to transactionNumber,
            "location_id" to order.spotlightType.label,
            "payment_service_provider" to paymentServiceProvider(deviceInfo, paymentInfo)
        )
        // Only analyticParameters goes through nonNullEntries. The transaction number and
        // departure time are kept alongside it for sendPurchaseEvent's deduplication.
        return RetailPurchaseParameters(
            analyticParameters = nonNullEntries(params),
            transactionNumber = transactionNumber,
            digitalFlexingNewDepartureDateTime = digitalFlexingNewDepartureTime
        )
    }

    fun logPurchase(responses: TicketResponse?, legs: List<Leg>) {
        // A null response counts as standard class.
        val isFirstClass = responses?.isFirstClass ?: false
        if (isFirstClass) {
            tracker.trackEvent(AnalyticsEvent.FirstClassPurchased, baseParameters())
            // Used as an expression, so this when must cover every EvreFenOption. Adding
            // a value breaks the build until it is mapped here.
            val diningEvent = when (legs.minDiningOptionOfLegs()) {
                EvreFenOption.DINE ->
                    AnalyticsEvent.DinePurchased

                EvreFenOption.DISH ->
                    AnalyticsEvent.DishPurchased

                EvreFenOption.DELI ->
                    AnalyticsEvent.DeliPurchased

                EvreFenOption.SPECIAL ->
                    AnalyticsEvent.BrunchPurchased

                EvreFenOption.CONFIGURABLE1 ->
                    AnalyticsEvent.ConfigurableMenu1Purchased

                EvreFenOption.CONFIGURABLE2 ->
                    AnalyticsEvent.ConfigurableMenu2Purchased

                // NONE sends no dining event; the first-class event has already been sent above.
                EvreFenOption.NONE ->
                    null
            }
            diningEvent?.let {
                tracker.trackEvent(it, baseParameters())
            }
        } else {
            tracker.trackEvent(AnalyticsEvent.StandardPurchased, baseParameters())
        }
    }

    // Keeps at most the last countedPlacesLimit entries of the list.
    fun lastElements(list: List<String>): List<String> {
        val requestedElemCount = countedPlacesLimit
        val size = list.size
        if (requestedElemCount < 0) throw IllegalArgumentException("Requested element count $requestedElemCount is less than zero.")
        if (requestedElemCount == 0) return emptyList()
        // Returns a copy even when nothing is trimmed.
        if (requestedElemCount >= size) return list.toList()
        if (requestedElemCount == 1) return listOf(list.last())
        val result: ArrayList<String> = ArrayList(requestedElemCount)
        // For 101 entries and a limit of 100, this copies indexes 1 through 100 and drops only the
        // first, oldest key.
        for (index in size - requestedElemCount until size)
            result.add(list[index])
        return result
    }

    fun logOrThrow(errMessage: String) {
        logger.logException(Error(errMessage))
        // Always logs first, then throws only when the lowercased environment name is softwire1 or
        // softwire2. A null name never throws.
        if (deviceInfo.environment().name?.lowercase()
            ?.let { it == "softwire1" || it == "softwire2" } == true
        )
            throw IllegalArgumentException(errMessage)
    }

    fun sendPurchaseEvent(
        purchaseParams: RetailPurchaseParameters,
        transAnalyticParams: Map<String, Any?>
    ) {
        // Caller parameters override same-named keys from buildPurchaseParameters.
        val finalAnalyticParams = purchaseParams.analyticParameters + transAnalyticParams
        // May be null, in which case isUniqueParameter logs the failure and treats the event as
        // new.
        val purchaseEventUniqueParameters = uniqueParamStore.getStringSet(uniqueParamKey)
        val isFlexiAdvanceUpsell =
            searchState.getOutboundTicketResponse()?.isFlexiAdvanceProduct == true
                    || searchState.getTicketResponse()?.isFlexiAdvanceProduct == true
        val digitalFlexingDepartureDate = purchaseParams.digitalFlexingNewDepartureDateTime
        val transNumber = purchaseParams.transactionNumber
        // Ordinary purchases are keyed by transaction number alone, so a second call with the same
        // number is dropped.
        if (digitalFlexingDepartureDate == null) {
            val isUniqueParameter =
                transNumber.isUniqueParameter(purchaseEventUniqueParameters)
            if (isUniqueParameter) {
                // Appends the new key and trims to the limit before tracking. A null stored list
                // starts a fresh one.
                uniqueParamStore.saveStringSet(
                    uniqueParamKey, lastElements(
                        (purchaseEventUniqueParameters ?: listOf()) + transNumber
                    )
                )
                tracker.trackEvent(AnalyticsEvent.Purchase, finalAnalyticParams)
            }
        } else {
            // Reflexed purchases are keyed by transaction number plus "_FLEX" plus the new
            // departure, so each distinct departure time for a transaction is reported once.
            val digitalFlexingPurchaseParam = "${transNumber}_FLEX$digitalFlexingDepartureDate"
            val isUniqueParameter =
                digitalFlexingPurchaseParam.isUniqueParameter(purchaseEventUniqueParameters)
            if (isUniqueParameter) {
                // Earlier flex keys for this transaction are removed before saving, so only its
                // latest departure stays stored.
                val remainingValues =
                    purchaseEventUniqueParameters?.filterNot {
                        it.startsWith("${transNumber}_FLEX")
                    } ?: listOf()
                uniqueParamStore.saveStringSet(
                    uniqueParamKey,
                    lastElements(remainingValues + digitalFlexingPurchaseParam)
                )
                tracker.trackEvent(AnalyticsEvent.Purchase, finalAnalyticParams)
            }
        }
        // Sent even when the purchase event above was suppressed as a duplicate.
        if (isFlexiAdvanceUpsell) {
            tracker.track(AnalyticsEvent.FlexiAdvancePurchased)
        }
    }

    /**
     * The receiver is the candidate key. Returns true when the stored list is missing or does not
     * contain it. Both the missing and the duplicate case go through logOrThrow, which may throw
     * in the two named environments.
     */
    fun String?.isUniqueParameter(purchaseEventUniqueParameters: List<String>?): Boolean {
        if (purchaseEventUniqueParameters == null) {
            logOrThrow("An error occurred while trying to fetch the unique parameters for ${AnalyticsEvent.Purchase}")
            return true
        } else {
            if (this !in purchaseEventUniqueParameters) {
                return true
            } else {
                logOrThrow("There was an attempt to log a duplicate analytic event for ${AnalyticsEvent.Purchase} with unique parameter $this")
                return false
            }
        }
    }
}
