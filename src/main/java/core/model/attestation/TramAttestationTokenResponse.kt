/*
 * Serializable response pairing a token string with an integer expiry, both required fields.
 */
package core.model.attestation

import kotlinx.serialization.Serializable

@Serializable
data class TramAttestationTokenResponse(
    val token: String,
    val expiry: Int,
)
