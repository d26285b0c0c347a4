/*
 * Serializable pair of ID token and refresh token, decoded from a login response.
 */
package core.model.login

import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginResponse(
    val idToken: String,
    val refreshToken: String
)
