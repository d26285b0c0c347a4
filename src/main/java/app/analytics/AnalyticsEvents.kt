/*
 * Builds analytics parameter maps for single user actions: deal searches, offer impressions,
 * content selection, contact validation, screen views and button taps. Most methods send their map
 * through the shared tracker, but dealfinderParameters only returns its map for a caller to send.
 * trackOffer hands OfferBase offers to trackPromotionOffer. Only trackScreenView reads
 * sessionState: it merges in the state's status attributes and calls logFirstInteractions after
 * the event is sent.
 */
package app.analytics

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import app.collections.nonNullEntries
import app.offers.DisplayOffer
import app.offers.OfferBase
import app.util.stationCode
import core.model.Station
import core.model.sytero.BookingMessage
import core.repository.validation.ValidationResult
import core.screen.deals.PriceCap

class AnalyticsEvents(
    val tracker: AnalyticsTracker,
    val sessionState: JourneyStateTracker
) {

    /**
     * Returns the map rather than tracking it. The stage number becomes a label, so stage 2 gives
     * "DealfinderStage2". Origin and destination are reduced to station codes and stay null when
     * not given, just as searchType defaults to null.
     */
    fun dealfinderParameters(
        stage: Int,
        budgetType: PriceCap,
        searchType: String? = null,
        origin: Station? = null,
        destination: Station? = null
    ): Map<String, Any?> {
        return nonNullEntries(
            mapOf(
                "search_type" to searchType,
                "stage" to "DealfinderStage$stage",
                "price_cap_applied" to budgetType.label,
                "fare_search_type" to "Dealfinder",
                "origin" to origin?.stationCode(),
                "destination" to destination?.stationCode()
            )
        )
    }

    fun trackOffer(
        event: AnalyticsEvent,
        offer: DisplayOffer,
        slot: String?,
        additionalAnalyticsParams: Map<String, Any?>
    ) {
        // OfferBase offers carry their own id and treatment code. Other DisplayOffers are reported
        // with their title under the fixed id "cms_offer".
        if (offer is OfferBase) {
            trackPromotionOffer(event, offer, slot, additionalAnalyticsParams)
        } else {
            // With map plus map, the right side wins on a shared key, so a caller passing
            // "creative_slot" replaces slot. A null slot is still put in as a null value here.
            val params = mapOf(
                "promotion_name" to offer.getTitle(),
                "creative_slot" to slot,
                "promotion_id" to "cms_offer"
            ) + additionalAnalyticsParams

            tracker.trackEvent(event, params)
        }
    }

    fun trackPromotionOffer(
        event: AnalyticsEvent,
        offer: OfferBase,
        slot: String?,
        additionalAnalyticsParams: Map<String, Any?>
    ) {
        // item_id keeps only the text after the last dot of the treatment code, so "A.B.C" gives
        // "C" and a code with no dot is kept whole. Caller parameters can override any of these
        // four keys.
        val params = mapOf(
            "promotion_name" to offer.getName(),
            "creative_slot" to slot,
            "promotion_id" to offer.getOfferId().toString(),
            "item_id" to offer.getTreatmentCode().split('.').last()
        ) + additionalAnalyticsParams

        tracker.trackEvent(event, params)
    }

    fun trackContentSelected(message: BookingMessage) {
        // Extended-horizon messages get a content type of their own, separate from other
        // booking-flow messages, under the same SelectContent event.
        val contentType =
            if (message.isExtendedHorizonMessage) "ExtendedHorizonMessage"
            else "CMSBookingFlowMessage"
        val params = mapOf(
            "item_id" to message.id,
            "content_type" to contentType
        )
        tracker.trackEvent(AnalyticsEvent.SelectContent, params)
    }

    fun trackEmailValidation(result: ValidationResult) {
        // Sends the enum constant's name lowercased. trackMobileValidation follows the same scheme
        // under its own event.
        tracker.trackEvent(
            AnalyticsEvent.LoqateEmailValidationAttempt,
            mapOf("validation_result" to result.name.lowercase())
        )
    }

    fun trackMobileValidation(result: ValidationResult) {
        tracker.trackEvent(
            AnalyticsEvent.LoqateMobileNumberValidationAttempt,
            mapOf("validation_result" to result.name.lowercase())
        )
    }

    fun trackScreenView(name: String, additionalParams: Map<String, Any?> = emptyMap()) {
        val screenViewMap = mapOf("screen_view" to name) + additionalParams
        // Later maps win on a shared key, so a status attribute from sessionState replaces a
        // same-named entry in additionalParams, which in turn can replace "screen_view".
        val stateMap = screenViewMap + sessionState.buildStatusAttributes()
        tracker.trackEvent(AnalyticsEvent.ScreenView, stateMap)
        // Runs only after the event is sent, passing a Logger2 built from a lambda that yields the
        // screen name.
        sessionState.logFirstInteractions(Logger2 { name })
    }

    fun trackSelectContent(contentType: String, item: String) {
        val params = nonNullEntries(
            mapOf(
                "item_id" to item,
                "content_type" to contentType
            )
        )
        tracker.trackEvent(AnalyticsEvent.SelectContent, params)
    }

    /** A tap on the button named [button]; [method] is the way in it offers (e.g. "email"). */
    fun logButtonTap(button: String, method: String) {
        // Always reports content_type "button" and shares the SelectContent event with
        // trackSelectContent and trackContentSelected.
        tracker.trackEvent(
            AnalyticsEvent.SelectContent,
            mapOf("item_id" to button, "content_type" to "button", "method" to method)
        )
    }
}
