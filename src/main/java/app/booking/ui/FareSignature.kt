/*
 * Immutable group of fare identifiers and restriction codes, compared by value.
 */
package app.booking.ui

data class FareSignature(
    val ftot: String,
    val fareSetter: String,
    val routeRestriction: String,
    val ticketRestriction: String,
    val originNlc: String,
    val destinationNlc: String
)
