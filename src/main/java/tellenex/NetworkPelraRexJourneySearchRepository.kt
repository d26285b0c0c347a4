/*
 * Implements the journey search repository over HTTP with the Ktor client. Each call posts the
 * request parameters as JSON to the URL given by configuration and reads the response body as the
 * search response type. The request runs inside BaseNetwork's requestWithSession with the user
 * session, and the same session supplies the bearer token.
 */
package tellenex

import app.authflow.AuthFlow as AuthFlowWrapper
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.network.BaseNetwork
import core.model.sytero.PelraRexJourneySearchResponse
import core.repository.pelraRexJourneySearch.PelraRexJourneySearchRequestParameters
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

class NetworkPelraRexJourneySearchRepository(
    auth: AuthFlowWrapper, dispatchers: RunnerContext,
    private val configManager: ConfigManager,
    private val sessionManager: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(httpClient, auth, dispatchers), PelraRexJourneySearchRepository {
    /**
     * The request is built inside requestWithSession(sessionManager), and the body is decoded as
     * PelraRexJourneySearchResponse into a Result.
     */
    override suspend fun fetchFaresForFareSignature(requestParameters: PelraRexJourneySearchRequestParameters?): Result<PelraRexJourneySearchResponse> = requestWithSession(sessionManager) {
        httpClient.post {
            url(configManager.getPelraRexJourneySearchUrl())
            contentType(ContentType.Application.Json)
            setBody(requestParameters)
            // When getSessionInfo returns null, the request is sent without an Authorization
            // header.
            sessionManager.getSessionInfo()?.let {
                headers.append("Authorization", "Bearer ${it.accessToken}")
            }
        }.body<PelraRexJourneySearchResponse>()
    }
}
