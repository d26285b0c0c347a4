/*
 * Holds four integer totals: new ticket, original ticket, admin fee, delta fare.
 */
package journey2

data class CojPriceTotals (
    val newTicketTotal: Int,
    val originalTicketTotal: Int,
    val adminFee: Int,
    val deltaFare: Int
)
