/*
 * Holds booking values for display; only passengerBreakdown must be non-null.
 */
package taltenex

data class BookingDisplayDetails(
    val totalPricePaid: String?,
    val ticketType: String?,
    val ticketTypeCode: String?,
    val passengerBreakdown: String,
    val cojOriginalTransactionNumber: String?
) {
}
