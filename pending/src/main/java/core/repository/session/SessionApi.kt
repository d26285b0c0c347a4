package core.repository.session

import core.manager.sessions.AttestationsPayload
import core.model.AuthCheckAccountTypeResponse
import core.model.attestation.TramAttestationTokenResponse
import core.model.login.AuthTokenRefreshResponse

import app.booking.ui.Result

interface SessionApi {
    suspend fun logout(token: String): Result<Unit>
    /**
     * Returns Any?, not Result, so callers must check the returned type themselves.
     */
    suspend fun ssoLogin(attestationToken: String, ssoToken: String): Any?
    suspend fun checkAccountType(attestationToken: String, username: String): Result<AuthCheckAccountTypeResponse>
    suspend fun refreshToken(refreshToken: String): AuthTokenRefreshResponse
    /**
     * Like ssoLogin, this returns Any?, unlike the Result-based calls around it.
     */
    suspend fun login(attestationToken: String, username: String, password: String): Any?
    suspend fun getAttestationToken(token: String, nonce: String, payload: AttestationsPayload, timeout: Long): Result<TramAttestationTokenResponse>
}
