/*
 * Implements the journey calls over Ktor, with the endpoint URLs read from SettingsStore.
 * fetchJourneys runs inside requestWithSession, builds a query from boolean flags and attaches the
 * session's bearer token when there is one. The two POST calls run inside anonymousNetworkRequest,
 * send JSON bodies and attach no session header of their own. BaseNetwork supplies both wrappers
 * and the shared httpClient, built from the injected client, auth flow and dispatchers.
 */
package app.journey

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.network.BaseNetwork
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import core.model.extendedTalteNex.ExtendedTalteNexResponse
import core.model.sytero.JourneyCallingPointsResponse
import core.repository.journey.FetchJourneyCallingPointsRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import app.journey.util.JourneyUtil.buildQueryString

class NetworkJourneyRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val apiConfig: SettingsStore,
    private val sessionManager: SynorioUserSession,
    httpClient: HttpClient,
) : JourneyRepository,
    BaseNetwork(httpClient, authFlowWrapper, appDispatchers) {
    override suspend fun fetchJourneys(
        includeLiveInfo: Boolean,
        includeTrainInfo: Boolean,
        includeAvailServices: Boolean,
    ) = requestWithSession(sessionManager) {
        // Only the flags that are switched on end up in the query string
        val params = mapOf(
            "includeLiveInfo" to includeLiveInfo,
            "includeTrainInfo" to includeTrainInfo,
            "includePlusBusTickets" to true,
            "includeOuterTransferLegs" to apiConfig.includeOuterTransferLegs,
            "includeAvailableServices" to includeAvailServices,
            "includeThirdPartyImports" to true,
            "includeSpecialMenus" to true,
            "includeStandaloneResTickets" to true,
            "includeSupplementsTickets" to true
        ).filterValues { it }

        // The response is read with bodyAsText, so no model is decoded and the raw text becomes
        // the block's result.
        httpClient.prepareRequest {
            url(apiConfig.journeysUrl + buildQueryString(params))
            // When getSessionInfo() returns null, the request is sent without an Authorization
            // header.
            sessionManager.getSessionInfo()?.let { headers.append("Authorization", "Bearer ${it.accessToken}") }
            method = HttpMethod.Get
        }.execute().bodyAsText()
    }

    /**
     * Posts the id wrapped in FetchJourneyCallingPointsRequestBody and decodes the reply with
     * body<JourneyCallingPointsResponse>().
     */
    override suspend fun fetchJourneyCallingPoints(id: String) = anonymousNetworkRequest {
            httpClient.post {
                url(apiConfig.journeyCallingPointsUrl)
                contentType(ContentType.Application.Json)
                setBody(FetchJourneyCallingPointsRequestBody(id))
            }.body<JourneyCallingPointsResponse>()
        }

    /**
     * The caller's request object is serialised unchanged as the JSON body.
     */
    override suspend fun fetchExtendedTalteNex(body: ExtendedTalteNexRequest) = anonymousNetworkRequest {
            httpClient.post {
                url(apiConfig.extendedTalteNexUrl)
                contentType(ContentType.Application.Json)
                setBody(body)
            }.body<ExtendedTalteNexResponse>()
        }
}
