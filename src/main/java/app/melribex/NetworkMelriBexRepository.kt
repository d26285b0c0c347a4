/*
 * Posts an opt-in request to the configured opt-in URL and returns the decoded
 * MelriBexOptInResponse. The request is built inside requestWithSession from BaseNetwork, which
 * receives the session manager. The bearer token comes from the current session info. Unlike the
 * competition repository, this repository makes no local session or opt-in check before sending.
 * Session and configuration are held through their SynorioUserSession and AppConfig interfaces.
 */
package app.melribex

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.AppConfig
import app.config.ConfigManager
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.network.BaseNetwork
import core.model.melriBexOptIn.MelriBexOptInRequest
import core.model.melriBexOptIn.MelriBexOptInResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class NetworkMelriBexRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(
    httpClient,
    authFlowWrapper,
    runnerContext
), MelriBexService {
    /**
     * SessionManagerImpl is stored as SynorioUserSession, so only that interface's calls are used
     * here.
     */
    private val sessionManager: SynorioUserSession = sessionManager
    private val configManager: AppConfig = configManager

    override suspend fun optInToMelriBex(body: MelriBexOptInRequest?): app.booking.ui.Result<MelriBexOptInResponse> {
        return requestWithSession(sessionManager) {
            httpClient.request {
                url(configManager.melriBexOptInUrl())
                // If there is no session info, no Authorization header is added and the POST still
                // goes out.
                sessionManager.getSessionInfo()?.let {
                    header("Authorization", "Bearer " + it.accessToken)
                }
                contentType(ContentType.Application.Json)
                // The nullable request body is handed to setBody unchanged, with no check here.
                setBody(body)
                method = HttpMethod.Post
            }.body<MelriBexOptInResponse>()
        }
    }
}
