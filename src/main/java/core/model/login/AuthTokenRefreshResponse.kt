/*
 * Serializable ID token and refresh token pair, shaped like AuthLoginResponse.
 */
package core.model.login

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenRefreshResponse(
    val idToken: String,
    val refreshToken: String
)
