/*
 * Sends each DorraDex form operation as a JSON request through Ktor's HttpClient, and leaves the
 * call itself to the BaseNetwork helpers. Every method follows the same path. It builds an
 * HttpRequestBuilder with an endpoint URL from the config manager and the request as body, and
 * adds a bearer token when a session exists. It then hands the builder to ncontent inside a
 * requestWithSession block tied to the user session. The four methods differ only in URL and
 * response type, and hold no mutable state of their own.
 */
package network.dorradex

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.BaseNetwork
import core.model.dorraDex.CancelDorraDexForDigitalFlexingRequest
import core.model.dorraDex.CancelDorraDexForDigitalFlexingResponse
import core.model.dorraDex.CompleteDorraDexRequest
import core.model.dorraDex.CompleteDorraDexResponse
import core.model.dorraDex.InitiateEditDorraDexRequest
import core.model.dorraDex.InitiateEditDorraDexResponse
import core.model.dorraDex.InitiateDorraDexRequest
import core.model.dorraDex.InitiateDorraDexResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The auth wrapper, dispatchers and HttpClient go straight to BaseNetwork, while the session and
 * config are kept here for the request builders.
 */
class NetworkDorraDexRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    configManager: SettingsStore,
    synorioUserSession: SessionManagerImpl,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), DorraDexRepository{
    /**
     * This one session object is both passed to requestWithSession and read for the access token
     * while each request is built.
     */
    private val synorioUserSession: SynorioUserSession = synorioUserSession
    /**
     * Supplies the four endpoint URLs, and each URL is fetched again on every call rather than
     * cached here.
     */
    private val configManager: ConfigManager = configManager

    override suspend fun initiateDorraDexForm(request: InitiateDorraDexRequest?): Result<InitiateDorraDexResponse> {
        // The session passed to requestWithSession is the same one the token is read from inside
        // the block.
        return requestWithSession<InitiateDorraDexResponse>(synorioUserSession) {
            val httpRequest = HttpRequestBuilder().apply {
                // The URL is read on each call, so a changed configuration applies to the next
                // request.
                url(configManager.initiateDorraDexUrl())
                contentType(ContentType.Application.Json)
                // The request may be null, and it goes to setBody as it is, with no check here.
                setBody(request)
                // The bearer token is only sent when a session exists
                synorioUserSession.getSessionInfo()?.let { sessionInfo ->
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }
            // The type argument names the response type expected from ncontent, and it must match
            // this method's Result type.
            ncontent<InitiateDorraDexResponse>(httpRequest)
        }
    }

    override suspend fun initiateEditDorraDexForm(request: InitiateEditDorraDexRequest?): Result<InitiateEditDorraDexResponse> {
        return requestWithSession<InitiateEditDorraDexResponse>(synorioUserSession) {
            val httpRequest = HttpRequestBuilder().apply {
                // The build steps are the same as in initiateDorraDexForm, and only the endpoint
                // differs.
                url(configManager.editDorraDexUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                // Session info is read inside the block, so the token is whatever is current when
                // the block runs.
                synorioUserSession.getSessionInfo()?.let { sessionInfo ->
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }
            ncontent<InitiateEditDorraDexResponse>(httpRequest)
        }
    }

    override suspend fun cancelDorraDexForDigitalFlexing(request: CancelDorraDexForDigitalFlexingRequest?): Result<CancelDorraDexForDigitalFlexingResponse> {
        return requestWithSession<CancelDorraDexForDigitalFlexingResponse>(synorioUserSession) {
            val httpRequest = HttpRequestBuilder().apply {
                // Cancelling uses its own URL but the same JSON body and token rules as the other
                // calls.
                url(configManager.cancelDigitalFlexingUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                synorioUserSession.getSessionInfo()?.let { sessionInfo ->
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }
            ncontent<CancelDorraDexForDigitalFlexingResponse>(httpRequest)
        }
    }

    override suspend fun completeDorraDexForm(request: CompleteDorraDexRequest?): Result<CompleteDorraDexResponse> {
        return requestWithSession<CompleteDorraDexResponse>(synorioUserSession) {
            val httpRequest = HttpRequestBuilder().apply {
                // The set-up is the same as in the other three methods and targets
                // completeDorraDexUrl.
                url(configManager.completeDorraDexUrl())
                contentType(ContentType.Application.Json)
                setBody(request)
                synorioUserSession.getSessionInfo()?.let { sessionInfo ->
                    headers.append("Authorization", "Bearer ${sessionInfo.accessToken}")
                }
            }
            // The response type matches the declared Result type of completeDorraDexForm.
            ncontent<CompleteDorraDexResponse>(httpRequest)
        }
    }
}
