/*
 * Fetches the SytaNo response for one journey over HTTP. The URL comes from the config manager's
 * buildUrl, a bearer Authorization header is added from the session manager's session info, and
 * the body is decoded as SytaNoResponse. The work runs inside the inherited requestWithSession
 * block, which turns the decoded response into the Result that fetchSytaNo returns.
 */
package app.eticket

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.BaseNetwork
import core.model.SytaNoResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.url

class NetworkSytaNoRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers),
    SytaNoRepository {
    /**
     * Both fields are the constructor's own objects, seen through narrower interfaces.
     */
    private val sessionProvider: SynorioUserSession = sessionManager
    private val apiClient: SettingsStore = configManager

    override suspend fun fetchSytaNo(journeyId: String): Result<SytaNoResponse?> =
        requestWithSession(sessionProvider) {
            val request = HttpRequestBuilder()
            request.url(apiClient.buildUrl(journeyId))
            val sessionData = sessionProvider.getSessionInfo()
            // If getSessionInfo returns null, the request is still sent, only without an
            // Authorization header.
            sessionData?.let {
                val bearer = "Bearer ${it.accessToken}"
                request.headers.append("Authorization", bearer)
            }
            val result = httpClient.get(request)
            result.body<SytaNoResponse>()
        }
}
