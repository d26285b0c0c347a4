/*
 * Sends the post-login call inside requestWithSession for the injected session. It builds a POST
 * to the configured post-login URL with a JSON content type, adding a bearer token when session
 * info exists. The remember-me and trust-device flags are serialized as the body. The request is
 * executed on the shared HTTP client, and the response body is read as PostLoginResponse.
 */
package app.network2

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.booking.ui.Result
import app.network.BaseNetwork
import core.model.login.PostLoginResponse
import core.repository.PostLoginRepository
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

/**
 * Network implementation of PostLoginRepository.
 *
 * POSTs the login request as JSON with the session's bearer token
 * and parses the response as [PostLoginResponse].
 */
class NetworkPostLoginRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val settings: SettingsStore,
    private val session: SynorioUserSession,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), PostLoginRepository {

    override suspend fun postLogin(rememberMe: Boolean, trustDevice: Boolean?): Result<PostLoginResponse> =
        requestWithSession(session) {
            val request = HttpRequestBuilder().apply {
                url(settings.postLoginUrl())
                // Without session info no Authorization header is added, and the request is still
                // sent.
                session.getSessionInfo()?.let {
                    headers.append("Authorization", "Bearer ${it.accessToken}")
                }
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
                val body: Any = PostLoginRepository.PostLoginRequest(rememberMe, trustDevice)
                // Request bodies that are not already outgoing content carry their type for serialization
                if (body is OutgoingContent) {
                    setBody(body, typeInfo<OutgoingContent>())
                } else {
                    setBody(body, typeInfo<PostLoginRepository.PostLoginRequest>())
                }
            }
            // Only the call is kept from the executed response, so the body can be decoded with
            // explicit type info below.
            val call = HttpStatement(request, httpClient)
                .execute()
                .call
            val responseType = typeInfo<PostLoginResponse>()
            // The decoded body is cast to PostLoginResponse; a decode failure throws inside the
            // requestWithSession block.
            call.body(responseType) as PostLoginResponse
        }
}
