/*
 * Declares the suspending session calls: token refresh, account-type check, token and password
 * logins, verification email and attestation-token fetch.
 */
package core.repository.session

import core.manager.sessions.AttestationsPayload
import core.model.AuthCheckAccountTypeResponse
import core.model.attestation.TramAttestationTokenResponse
import core.model.login.AuthLoginResponse
import core.model.login.AuthTokenRefreshResponse

import app.booking.ui.Result

interface SessionApi {
    suspend fun refreshToken(token: String): AuthTokenRefreshResponse
    /**
     * Methods returning Result report failure in their return value. The refresh and login methods
     * return the decoded response type itself.
     */
    suspend fun checkAccountType(email: String, attestationToken: String): Result<AuthCheckAccountTypeResponse>
    suspend fun loginWithListener(accessToken: String, attestationToken: String): AuthLoginResponse
    suspend fun passwordLoginWithCallback(username: String, password: String, attestationToken: String): AuthLoginResponse
    suspend fun sendVerificationEmail(email: String): Result<Unit>
    /**
     * The nonce goes alongside the credentials and the attestation payload.
     */
    suspend fun fetchNewAttestationToken(
        email: String,
        password: String,
        attestationPayload: AttestationsPayload,
        nonce: Long
    ): Result<TramAttestationTokenResponse>
}
