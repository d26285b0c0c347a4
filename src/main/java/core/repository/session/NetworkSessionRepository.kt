/*
 * Sends session requests to auth endpoints whose URLs come from the settings store, posting JSON
 * bodies through a Ktor HttpClient and decoding each reply into the declared response type. Three
 * of the four requests built here add an x-api-key header taken from AppInfo, and the account-type
 * check also forwards the caller's attestation token as a header. Token refresh returns its
 * decoded response directly, while the account-type check, verification email and attestation
 * fetch run inside runWithContext to produce a Result. The two login methods hand their arguments
 * to helpers inside a coroutine scope.
 */
package core.repository.session

import app.booking.Logger2
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.config2.AppInfo
import app.network.safeNetworkCall as runWithContext
import core.manager.sessions.AttestationsPayload
import core.model.AuthCheckAccountTypeResponse
import core.model.attestation.TramAttestationTokenResponse
import core.model.login.AuthLoginResponse
import core.model.login.AuthTokenRefreshResponse
import core.repository.sessionRepository.CheckAccountTypeRequest
import core.repository.sessionRepository.FetchNewTramAttestationTokenRequestBody
import core.repository.sessionRepository.RefreshTokenRequest
import core.repository.sessionRepository.SendVerificationEmailRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class NetworkSessionRepository(
    internal val client: HttpClient,
    configManager: ConfigManager,
    internal val appConfig: AppInfo,
    dispatchers: RunnerContextImpl,
) :  SessionApi {

    /**
     * Keeps the constructor's ConfigManager under the SettingsStore type, and every endpoint URL
     * below is looked up through this property.
     */
    internal val configManager: SettingsStore = configManager
    /**
     * Holds the supplied dispatchers as a RunnerContext; its ioDispatcher runs the refresh and
     * verification email requests.
     */
    internal val dispatchers: RunnerContext = dispatchers

    internal val logger = Logger2("SessionManager")

    /**
     * Not wrapped in a Result, so any exception from sending the request or decoding the reply
     * reaches the caller unchanged.
     */
    override suspend fun refreshToken(token: String): AuthTokenRefreshResponse {

        return coroutineScope {
            withContext(dispatchers.ioDispatcher) {
                // The explicit type on this val is what tells body() which class to decode the
                // JSON reply into.
                val response: AuthTokenRefreshResponse = client.post {
                    url(configManager.refreshTokenUrl())
                    headers {
                        append("x-api-key", appConfig.authTestEnvApiKey)
                    }
                    contentType(ContentType.Application.Json)
                    setBody(RefreshTokenRequest(token))
                }.body()
                response
            }
        }
    }

    /**
     * The email goes in the JSON body and the attestation token in a header, so both are needed
     * for one request.
     */
    override suspend fun checkAccountType(
        email: String,
        attestationToken: String
    ): Result<AuthCheckAccountTypeResponse> {

        return runWithContext {
            responseIoCoroutine {
                logger.d("Starting check account type request with auth service")
                val response: AuthCheckAccountTypeResponse =
                    client.post(configManager.checkAccountTypeUrl()) {
                        headers {
                            append("x-api-key", appConfig.authTestEnvApiKey)
                            append("x-tram-attestation-token", attestationToken)
                        }
                        contentType(ContentType.Application.Json)
                        setBody(
                            CheckAccountTypeRequest(email)
                        )
                    }.body()
                response
            } }
    }

    /**
     * The caller's accessToken is passed on under the name ssoToken together with the attestation
     * token.
     */
    override suspend fun loginWithListener(
        accessToken: String,
        attestationToken: String
    ): AuthLoginResponse = coroutineScope {
        // Anything launched in this scope must finish before this function returns.
        ssoLoginCoroutine(attestationToken = attestationToken, ssoToken = accessToken)
    }

    /**
     * Username, password and attestation token are passed by name to the password login helper, so
     * their order here does not matter.
     */
    override suspend fun passwordLoginWithCallback(
        username: String,
        password: String,
        attestationToken: String
    ): AuthLoginResponse {
        return coroutineScope {
            passwordLoginCoroutine(attestationToken = attestationToken, username = username, password = password)
        }
    }

    override suspend fun sendVerificationEmail(email: String): Result<Unit> {
        return runWithContext {
            withContext(dispatchers.ioDispatcher) {
                logger.d("Starting send verification email request with auth service")

                client.post {
                    url(configManager.sendVerificationEmailUrl())
                    headers {
                        append("x-api-key", appConfig.authTestEnvApiKey)
                    }
                    contentType(ContentType.Application.Json)
                    setBody(SendVerificationEmailRequest(email))
                }.body<Unit>()
            }
        }
    }

    /**
     * The nonce is sent in the body together with the credentials and the attestation payload, in
     * the order the request body constructor takes them.
     */
    override suspend fun fetchNewAttestationToken(
        email: String,
        password: String,
        attestationPayload: AttestationsPayload,
        nonce: Long
    ): Result<TramAttestationTokenResponse> {

        return runWithContext { responseIoCoroutine {
            // This request is sent without the API key header
            val attestationTokenResponse: TramAttestationTokenResponse =
                client.post(configManager.attestationTokenUrl()) {
                    contentType(ContentType.Application.Json)
                    setBody(
                        FetchNewTramAttestationTokenRequestBody(
                            email,
                            password,
                            nonce,
                            attestationPayload
                        )
                    )
                }.body()
            attestationTokenResponse
        } }
    }
}
