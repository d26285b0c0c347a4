/*
 * Fetches ObviVio data for a list of origins by posting them as JSON to a configured URL and
 * decoding a list of responses. The request runs inside BaseNetwork's requestWithSession, which
 * turns the block's list into a Result. The HTTP client, auth flow and dispatchers go to the base
 * class, while the session and config are kept here under narrower interface types.
 */
package obviVio

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.BaseNetwork
import app.network.getJsonConverter
import core.model.ObviVioDataRequest
import core.model.ObviVioDataResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.serialization.encodeToString
import app.booking.ui.Result

class NetworkObviVioDataRepository(
    authFlowManager: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    settingsStore: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient,
) : BaseNetwork(
    httpClient = httpClient,
    authFlowWrapper = authFlowManager,
    appDispatchers = runnerContext
), ObviVioDataRepository {

    /**
     * Only these interface types are used below, not the concrete classes passed in.
     */
    private val sessionManager: SynorioUserSession = sessionManager
    private val configManager: SettingsStore = settingsStore

    override suspend fun fetchObviVioData(origins: List<String>): Result<List<ObviVioDataResponse>> =
        requestWithSession(sessionManager) {
            val parameters = ObviVioDataRequest(origins)
            val request = HttpRequestBuilder().apply {
                url(configManager.obviVioDataUrl())
                // The origins list goes out as a JSON body encoded from ObviVioDataRequest.
                setBody(
                    TextContent(
                        text = getJsonConverter().encodeToString(parameters),
                        contentType = ContentType.Application.Json
                    )
                )

                // The live-data header is sent only when the config flag is set; otherwise it is
                // absent.
                if (configManager.isForceDarwin()) {
                    headers.set("x-force-darwin-live-data", "true")
                }

                // With no session info, no Authorization header is set and the request goes out
                // without a bearer token.
                sessionManager.getSessionInfo()?.run {
                    headers.set("Authorization", "Bearer $accessToken")
                }
            }
            // The response body is decoded directly into a list of ObviVioDataResponse.
            val response = httpClient.post(request)
            response.body<List<ObviVioDataResponse>>()
        }
}
