package core.model

import kotlinx.serialization.Serializable

/**
 * Templates for one calendar event; CalendarSettings holds four sets, per LNER or not and fixed or
 * flexible.
 */
@Serializable
data class CalendarTemplates(
    /**
     * Summary for the calendar event.
     */
    val summary: String,

    /**
     * Description for the calendar event.
     *
     * Set depending on delivery method.
     */
    val descriptionSelfPrint: String,
    val descriptionStandardPost: String,
    val descriptionSpecialDelivery: String,
    val descriptionTicketOnDeparture: String,
    val descriptionETicket: String,
)
