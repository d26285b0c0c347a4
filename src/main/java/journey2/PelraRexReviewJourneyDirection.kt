/*
 * Immutable value holding one direction's stations and validity text; both times and the signature
 * may be null.
 */
package journey2

data class PelraRexReviewJourneyDirection(
    val departingStation: String,
    val arrivalStation: String,
    val validity: String,
    val departureTime: String?,
    val arrivalTime: String?,
    val journeySignature: String?
)
