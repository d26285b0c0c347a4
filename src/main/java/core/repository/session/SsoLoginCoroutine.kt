/*
 * Sends an SSO-token login to the auth service's SSO URL as a JSON POST and decodes the reply as
 * an AuthLoginResponse on the repository's IO dispatcher. It differs from the password login only
 * in URL, log text and request body.
 */
package core.repository.session

import core.model.login.AuthLoginResponse
import core.repository.sessionRepository.TokenLoginRequest
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.withContext

/**
 * No exception is caught here, so network or decoding failures propagate to the caller.
 */
internal suspend fun NetworkSessionRepository.ssoLoginCoroutine(attestationToken: String, ssoToken: String): AuthLoginResponse {
    return withContext(this.dispatchers.ioDispatcher) {
        logger.log("Starting SSO login request with auth service")
        val builder = HttpRequestBuilder().apply {
            url(configManager.ssoLoginUrl())
            headers {
                append("x-api-key", appConfig.authTestEnvApiKey)
                append("x-tram-attestation-token", attestationToken)
            }
            contentType(ContentType.Application.Json)
            // The SSO token is wrapped in a TokenLoginRequest body, while the attestation token
            // travels only in the header.
            setBody(TokenLoginRequest(ssoToken))
            method = HttpMethod.Post
        }
        // Executes with the repository's client and suspends until the body is decoded.
        HttpStatement(builder, this@ssoLoginCoroutine.client).execute().body<AuthLoginResponse>()
    }
}
