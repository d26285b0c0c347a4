/*
 * Carries nullable outbound and inbound booking responses and a flag for whether wheelchair space
 * was requested.
 */
package app.dorradex

data class DorraDexBookingResponses(
    val outboundBookingResponse: String?,
    val inboundBookingResponse: String?,
    val wheelchairSpaceRequested: Boolean
)
