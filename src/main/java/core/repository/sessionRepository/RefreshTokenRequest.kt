/*
 * Serializable request body carrying a single refresh token string for exchange.
 */
package core.repository.sessionRepository

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequest(
    val refreshToken: String
)
