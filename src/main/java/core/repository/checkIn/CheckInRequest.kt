/*
 * Serializable data class holding a transaction number, an integer journey number and a leg id.
 */
package core.repository.checkIn

import kotlinx.serialization.Serializable

@Serializable
data class CheckInRequest(
    val transactionNumber: String,
    val journeyNumber: Int,
    val legId: String
)
