/*
 * Serializable request with reservation token, journey number, digital-flexing flag and a
 * transaction number that may be null.
 */
package core.model.dorraDex

import kotlinx.serialization.Serializable

@Serializable
data class InitiateDorraDexRequest(
    val reservationToken: String,
    val isDigitalFlexing: Boolean,
    val journeyNumber: String,
    val digitalFlexingTransactionNumber: String?
)
