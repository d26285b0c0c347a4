/*
 * Serializable journey option whose outbound date, day and fare are required, while inbound ones
 * default to null.
 */
package core.model.silverSeek

import kotlinx.serialization.Serializable

@Serializable
data class JourneyOption(
    val outboundDate: String,
    val inboundDate: String? = null,
    val outboundDay: String,
    val inboundDay: String? = null,
    val outboundFareInPennies: Int,
    val inboundFareInPennies: Int? = null,
)
