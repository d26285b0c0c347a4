/*
 * Serializable request body carrying a single token string used to log in.
 */
package core.repository.sessionRepository

import kotlinx.serialization.Serializable

@Serializable
data class TokenLoginRequest(
    val token: String
)
