/*
 * Request body for fetching a new tram attestation token.
 */
package core.repository.sessionRepository

import core.manager.sessions.AttestationsPayload
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * clientId and userClockTime serialize as client_id and user_clock_time; username and attestations
 * keep their names.
 */
@Serializable
data class FetchNewTramAttestationTokenRequestBody(
    val username: String,
    @SerialName("client_id") val clientId: String,
    @SerialName("user_clock_time") val userClockTime: Long,
    val attestations: AttestationsPayload,
)
