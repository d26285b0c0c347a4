/*
 * Posts two confirmation requests as JSON to URLs taken from the config manager and decodes the
 * typed response bodies. Each call runs inside a BaseNetwork wrapper that receives the session
 * store: requestWithOptIn for confirm and requestWithSession for UtnCtr. That wrapper produces the
 * returned Result. A bearer access token is attached only when the session store has session info
 * at build time; otherwise the request goes out with no Authorization header.
 */
package ticket.importing

import app.authflow.AuthFlow as AuthFlowWrapper
import app.concurrency.RunnerContext
import app.config.ConfigManager
import core.repository.pelraRexConfirm.PelraRexConfirmRequest
import core.repository.pelraRexConfirm.PelraRexConfirmResponse
import core.repository.pelraRexConfirm.PelraRexUtnCtrRequest
import core.repository.pelraRexConfirm.PelraRexUtnCtrResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.network.BaseNetwork
import org.koin.core.annotation.Single
import app.booking.ui.Result
import app.synorio.SynorioUserSession as SessionManager

/**
 * Koin provides this single instance wherever a PelraRexRepository is needed.
 */
@Single([PelraRexRepository::class])
class NetworkPelraRexConfirmRepository(
    authFlowWrapper: AuthFlowWrapper,
    runnerContext: RunnerContext,
    val ticketApi: ConfigManager,
    private val sessionStore: SessionManager,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), PelraRexRepository {

    override suspend fun postPelraRexConfirm(request: PelraRexConfirmRequest?):
            Result<PelraRexConfirmResponse> {
        // The lambda's decoded body is the value the wrapper turns into a Result.
        return requestWithOptIn(sessionStore) {
            val result = httpClient.post {
                url(ticketApi.pelraRexConfirmUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                // Session info is read while the request is built, so the token is the one current
                // at send time.
                sessionStore.getSessionInfo()?.let { sessionInfo ->
                    header("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }.body<PelraRexConfirmResponse>()
            result
        }
    }

    override suspend fun postPelraRexUtnCtr(request: PelraRexUtnCtrRequest?): Result<PelraRexUtnCtrResponse> {
        // Same request shape as confirm, but wrapped by requestWithSession instead of
        // requestWithOptIn.
        return requestWithSession(sessionStore) {
            val result = httpClient.post {
                url(ticketApi.pelraRexUtnCtrUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                sessionStore.getSessionInfo()?.let { sessionInfo ->
                    header("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }.body<PelraRexUtnCtrResponse>()
            result
        }
    }
}
