/*
 * Holds one fare search response along with the ids of the chosen outbound and inbound journeys
 * and tickets, a saved pair of ids for restoring after an upsell, four in-memory flags, and banner
 * dismissals stored in AppCache as Boolean strings. Journey and ticket lookups are recomputed on
 * every call by matching the stored ids against the current response. If the response is cleared
 * or replaced, they return null even though the ids are kept. Setters and getters pair up by
 * field, not by name: setFormattedTime writes the id that getFormattedDate and isOutbound read.
 */
package app.sytero.alternatetrains

import app.cache.AppCache
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse

class FareSelectionState(
    private val preferences: AppCache
) : AlternateTrainsView {
    /**
     * Every journey and ticket lookup reads this, so while it is null those getters return null
     * and isPending and isReturnJourney read false.
     */
    private var syteRoResponse: SyteRoResponse? = null
    private var outboundJourneyId: String? = null
    private var outboundTicketId: String? = null
    private var inboundJourneyId: String? = null
    private var inboundTicketId: String? = null
    private var upgradeId: String? = null
    private var upgradeSelectionId: String? = null

    /**
     * These keys hold "true" or "false", and each reader compares only against "true", so any
     * other stored value reads as not dismissed.
     */
    private val spendJoiningBannerKey = "JOURNEY_SELECTION_SPEND_JOINING_CREDIT_BANNER_DISMISSED"
    private val earnLoyaltyBannerKey = "JOURNEY_SELECTION_EARN_LOYALTY_CREDIT_BANNER_DISMISSED"
    private val smartSaveTicketBannerKey = "TICKET_SELECTION_SMART_SAVE_BANNER_DISMISSED"
    private val reviewSmartSaveBannerKey = "REVIEW_PAGE_SMART_SAVE_BANNER_DISMISSED"
    private val joinLoyaltyPromoBannerKey = "JOURNEY_SELECTION_JOIN_LOYALTY_PROMO_BANNER_DISMISSED"

    /**
     * Initial values: isSelected and isCheapest start true, isEnabled and isAvailable start false.
     */
    private var eligible = true
    private var pendingFlag = true
    private var upgradeFlag = false
    private var changeRequested = false

    override fun setSyteRoResponse(value: SyteRoResponse?) {
        this.syteRoResponse = value
    }

    override fun getSyteRoResponse(): SyteRoResponse? = syteRoResponse

    /** Drops the fare-search response once its tickets are bought. */
    fun clearTicketsResponse() = setSyteRoResponse(null)
    /**
     * find takes the first journey with a matching id and gives null when the response, the list
     * or the id is missing.
     */
    override fun getOutboundJourney(): JourneyFareResponse? = syteRoResponse?.outboundJourneys?.find { it.id == outboundJourneyId }
    override fun getSelectedJourney(): JourneyFareResponse? = syteRoResponse?.inboundJourneys?.find { it.id == inboundJourneyId }
    /**
     * singleOrNull gives null when no ticket matches or when more than one ticket shares the id.
     */
    override fun getOutboundTicketResponse(): TicketResponse? = getOutboundJourney()?.tickets?.singleOrNull { it.id == outboundTicketId }
    override fun getTicketResponse(): TicketResponse? = getSelectedJourney()?.tickets?.singleOrNull { it.id == inboundTicketId }

    override fun setFormattedTime(time: String?) {
        outboundJourneyId = time
    }

    override fun setSubtitle(id: String) {
        outboundTicketId = id
    }

    override fun setStatusText(status: String?) {
        inboundTicketId = status
    }

    /**
     * After this, previousTicketId and previousInboundTicketId both return null.
     */
    override fun dismiss() {
        upgradeId = null
        upgradeSelectionId = null
    }

    override fun setTitle(title: String?) {
        upgradeSelectionId = title
    }

    override fun getTimeLabel() = upgradeSelectionId

    // The ticket ids held before a flexi advance upsell (saved by the upsell as upgradeId and
    // upgradeSelectionId), put back when the customer dismisses the upsell.
    fun previousTicketId() = upgradeId
    fun previousInboundTicketId() = upgradeSelectionId
    fun restoreTicket(id: String) = setSubtitle(id)
    fun restoreInboundTicket(id: String?) = setStatusText(id)
    fun clearPreviousSelection() = dismiss()

    /**
     * Which journey the journey information screen shows: it shows the outbound one while
     * isCheapest reads true. The review passes true from its outbound journey (onEditJourney) and
     * false from its inbound one (onTermsAccepted).
     */
    fun setEditingInbound(editingInbound: Boolean) = setExpanded(editingInbound)
    override fun getTicketLabel() = outboundTicketId
    override fun getDepartureText() = upgradeId
    override fun getDisclaimer() = inboundTicketId
    override fun getFormattedDate() = outboundJourneyId
    override fun getAlternateLabel() = inboundJourneyId

    /**
     * Read back through isExpanded.
     */
    override fun hideBanner() {
        preferences.put(joinLoyaltyPromoBannerKey, (true).toString())
    }

    /**
     * Writes "false", so hasTickets reads false until trackEvent writes "true" under the same key.
     */
    override fun openSearchForm() {
        preferences.put(spendJoiningBannerKey, false.toString())
    }

    override fun onRetry() {
        preferences.put(earnLoyaltyBannerKey, true.toString())
    }

    override fun trackEvent() {
        preferences.put(spendJoiningBannerKey, (true).toString())
    }

    /**
     * changeRequested is set here and cleared by refreshUi, and isAvailable reports it.
     */
    override fun clearSelection() {
        changeRequested = true
    }

    override fun setLoading(value: Boolean) {
        upgradeFlag = value
    }

    override fun refreshUi() {
        changeRequested = false
    }

    override fun showTicketDetails() {
        preferences.put(smartSaveTicketBannerKey, true.toString())
    }

    override fun resetState() {
        preferences.put(reviewSmartSaveBannerKey, (true).toString())
    }

    override fun setExpanded(value: Boolean) {
        pendingFlag = value
    }

    override fun setShowBanner(value: Boolean) {
        eligible = value
    }

    /**
     * The comparison with true makes a null response or a null flag read as false.
     */
    override fun hasAlternates(): Boolean = syteRoResponse?.isSemiFlexibleRoute == true
    override fun isCheapest() = pendingFlag
    override fun isExpanded() = preferences.get(joinLoyaltyPromoBannerKey) == true.toString()
    override fun isLoading() = preferences.get(reviewSmartSaveBannerKey) == true.toString()
    override fun isSelected() = eligible
    override fun isReturnJourney() = getSelectedJourney() != null
    override fun isOutbound() = outboundJourneyId != null
    override fun isPending() = getOutboundJourney() != null
    override fun isEnabled() = upgradeFlag
    override fun isDisrupted() = inboundJourneyId != null
    override fun isAvailable() = changeRequested
    override fun isFirstVisit() = preferences.get(earnLoyaltyBannerKey) == true.toString()
    override fun isComplete() = preferences.get(smartSaveTicketBannerKey) == true.toString()
    override fun hasTickets() = preferences.get(spendJoiningBannerKey) == true.toString()

    /**
     * Splits the booking messages by showBookingFormOnDismiss: unflagged ones go here, flagged
     * ones go to getBookingMessages, and a null anywhere in the chain gives an empty list.
     */
    override fun getErrorMessages() =
        syteRoResponse?.bookingMessages?.messages?.filter { !it.showBookingFormOnDismiss } ?: emptyList()

    override fun getBookingMessages() =
        syteRoResponse?.bookingMessages?.messages?.filter { it.showBookingFormOnDismiss } ?: emptyList()

    /**
     * Only the journey ids are cleared and the ticket ids remain, but the ticket lookups still
     * return null because they go through the journeys.
     */
    override fun clearSearchResults() {
        outboundJourneyId = null
        inboundJourneyId = null
    }

    /**
     * Stores the inbound journey id, which drives isDisrupted, getAlternateLabel and
     * getSelectedJourney.
     */
    override fun showErrorMessage(text: String?) {
        inboundJourneyId = text
    }

    /**
     * Stores upgradeId, which previousTicketId and getDepartureText return.
     */
    override fun showWarningMessage(label: String?) {
        upgradeId = label
    }
}
