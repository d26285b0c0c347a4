/*
 * Carries the cheapest fare in pennies; leg prices default to null.
 */
package misatra

data class CheapestPriceDetails(
    val priceInPennies: Int?,
    val isReturnTicket: Boolean,
    val outboundLegPriceInPennies: Int? = null,
    val inboundLegPriceInPennies: Int? = null
)
