package app.sytero.alternatetrains

import core.model.sytero.BookingMessage
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse

/**
 * syteRoResponse, isExpanded and isLoading are the only members callers can assign. All other
 * state changes go through the functions below.
 */
interface AlternateTrainsView {

    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    // properties
    // ―――――――――――――――――――――――――――――――――――――――――――――――――――――――――
    val alternateLabel: String
    val departureText: String
    val disclaimer: String
    val formattedDate: String
    val timeLabel: String
    val ticketLabel: String
    val outboundJourney: JourneyFareResponse?
    val selectedJourney: JourneyFareResponse?
    val ticketResponse: TicketResponse?
    val selectedTicket: TicketResponse?
    var syteRoResponse: SyteRoResponse?
    val errorMessages: List<BookingMessage>
    val bookingMessages: List<BookingMessage>
    var isExpanded: Boolean
    val isAvailable: Boolean
    val isCheapest: Boolean
    val isComplete: Boolean
    val isDisrupted: Boolean
    val isEnabled: Boolean
    val isFirstVisit: Boolean
    var isLoading: Boolean
    val isOutbound: Boolean
    val isPending: Boolean
    val isReturnJourney: Boolean
    val isSelected: Boolean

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
    fun setFormattedTime(time: String)
    fun setShowBanner(show: Boolean)
    fun setStatusText(text: String)
    fun setSubtitle(subtitle: String)
    fun setTitle(title: String)
    fun showErrorMessage(message: String)
    fun showTicketDetails()
    fun showWarningMessage(message: String)
    fun trackEvent()
}
