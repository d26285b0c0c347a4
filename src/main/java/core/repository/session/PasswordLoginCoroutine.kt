/*
 * Sends a username-and-password login to the auth service as a JSON POST and decodes the reply as
 * an AuthLoginResponse. The whole exchange runs on the repository's IO dispatcher.
 */
package core.repository.session

import core.model.login.AuthLoginResponse
import core.repository.sessionRepository.PasswordLoginRequest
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
 * The caller must already hold an attestation token, which is sent only as a header. Nothing here
 * catches exceptions, so network or decoding failures reach the caller.
 */
internal suspend fun NetworkSessionRepository.passwordLoginCoroutine(attestationToken: String, username: String, password: String): AuthLoginResponse {
    return withContext(this.dispatchers.ioDispatcher) {
        logger.log("Starting login request with auth service")
        val builder = HttpRequestBuilder().apply {
            url(configManager.loginUrl())
            headers {
                append("x-api-key", appConfig.authTestEnvApiKey)
                append("x-tram-attestation-token", attestationToken)
            }
            contentType(ContentType.Application.Json)
            // Credentials travel in a PasswordLoginRequest body, which is marked as JSON by the
            // content type set above.
            setBody(PasswordLoginRequest(username, password))
            method = HttpMethod.Post
        }
        // The labelled this makes explicit that the client comes from the repository, not from the
        // coroutine scope.
        HttpStatement(builder, this@passwordLoginCoroutine.client).execute().body<AuthLoginResponse>()
    }
}
