/*
 * Sends a check-in as a JSON PUT to the configured base URL through BaseNetwork's
 * requestWithSession, which is given the session provider. The request body carries the reference,
 * number and token. The bearer header is read from the current session info while the request is
 * built.
 */
package checkin.network

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.repository.checkIn.CheckInRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.network.BaseNetwork
import app.booking.ui.Result

class NetworkCheckInRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), CheckInRepository {
    /**
     * Both fields hold the injected managers, typed as the interfaces this class calls.
     */
    private val sessionProvider: SynorioUserSession = sessionManager
    private val api: SettingsStore = configManager

    override suspend fun checkIn(reference: String, number: Int, token: String): Result<Unit> = requestWithSession(sessionProvider) {
        httpClient.put(api.baseUrl()) {
            contentType(ContentType.Application.Json)
            setBody(CheckInRequest(reference, number, token))
            // When getSessionInfo returns null, no Authorization header is appended and the
            // request goes out without one.
            sessionProvider.getSessionInfo()?.let { headers.append("Authorization", "Bearer ${it.accessToken}") }
        }.body<Unit>()
    }
}
