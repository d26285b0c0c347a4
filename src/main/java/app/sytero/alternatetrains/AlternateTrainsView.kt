/*
 * Declares what an alternate trains screen exposes: text labels, the selected and outbound journey
 * and ticket data, the fare response, boolean state flags, and commands that clear, refresh or
 * change what is shown.
 */
package app.sytero.alternatetrains

import core.model.sytero.BookingMessage
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse

/**
 * syteRoResponse, isExpanded and isLoading are the only values with setters. All other
 * state changes go through the functions below.
 */
interface AlternateTrainsView {

    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    // properties
    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    fun getAlternateLabel(): String?
    fun getDepartureText(): String?
    fun getDisclaimer(): String?
    fun getFormattedDate(): String?
    fun getTimeLabel(): String?
    fun getTicketLabel(): String?
    fun getOutboundJourney(): JourneyFareResponse?
    fun getSelectedJourney(): JourneyFareResponse?
    fun getOutboundTicketResponse(): TicketResponse?
    fun getTicketResponse(): TicketResponse?
    fun getSyteRoResponse(): SyteRoResponse?
    fun setSyteRoResponse(value: SyteRoResponse?)
    /**
     * Both message lists are non-nullable, so an implementation returns an empty list when there
     * are no messages.
     */
    fun getErrorMessages(): List<BookingMessage>
    fun getBookingMessages(): List<BookingMessage>
    fun isExpanded(): Boolean
    fun setExpanded(value: Boolean)
    /**
     * Unlike isExpanded and isLoading, these flags have no setter in this interface and can only
     * change through the functions below.
     */
    fun isAvailable(): Boolean
    fun isCheapest(): Boolean
    fun isComplete(): Boolean
    fun isDisrupted(): Boolean
    fun isEnabled(): Boolean
    fun isFirstVisit(): Boolean
    fun isLoading(): Boolean
    fun setLoading(value: Boolean)
    fun isOutbound(): Boolean
    fun isPending(): Boolean
    fun isReturnJourney(): Boolean
    fun isSelected(): Boolean

    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    // functions
    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    fun clearSearchResults()
    fun clearSelection()
    fun dismiss()
    fun hasAlternates(): Boolean
    fun hasTickets(): Boolean
    fun hideBanner()
    fun onRetry()
    fun openSearchForm()
    fun refreshUi()
    fun resetState()
    /**
     * setSubtitle takes a non-null String, while the other text setters and the message functions
     * accept null.
     */
    fun setFormattedTime(time: String?)
    fun setShowBanner(show: Boolean)
    fun setStatusText(text: String?)
    fun setSubtitle(subtitle: String)
    fun setTitle(title: String?)
    fun showErrorMessage(message: String?)
    fun showTicketDetails()
    fun showWarningMessage(message: String?)
    fun trackEvent()
}
