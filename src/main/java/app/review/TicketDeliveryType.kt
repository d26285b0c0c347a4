/*
 * Delivery kind passed with a collection type to showTicketDeliveryInfo.
 */
package app.review

enum class TicketDeliveryType {
    ETicket,
    Collection,
}
