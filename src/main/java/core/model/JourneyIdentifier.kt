/*
 * Serializable key for a journey: a transaction number plus journey number, with an optional
 * direction that may be omitted when decoding.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class JourneyIdentifier(
    val transactionNumber: String,
    val journeyNumber: Int,
    val journeyDirection: String? = null,
)
