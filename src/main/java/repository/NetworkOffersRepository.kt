/*
 * Calls the offers endpoints over Ktor: a GET for a placement's offers and a JSON POST for
 * reported events. Both run inside BaseNetwork's anonymousNetworkRequest, and both carry the
 * bearer token only when a session exists.
 */
package repository

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.offers.OfferPlacement
import app.synorio.SynorioUserSession
import core.model.offers.SynorioOffersResponse
import core.repository.synorio.RegisterEventBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class NetworkOffersRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val config: ConfigManager,
    private val session: SynorioUserSession,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), OffersRepository {

    /**
     * config.n1 builds the URL from the placement and the count, and the body is decoded into
     * SynorioOffersResponse.
     */
    override suspend fun fetchOffers(placement: OfferPlacement, count: Int): Result<SynorioOffersResponse> =
        anonymousNetworkRequest {
            // Signed in, the offers are chosen for the customer (loyalty perks for members).
            httpClient.get(config.n1(placement, count)) {
                session.getSessionInfo()?.let { header("Authorization", "Bearer ${it.accessToken}") }
            }.body<SynorioOffersResponse>()
        }

    override suspend fun registerEvent(body: RegisterEventBody): Result<Unit> = anonymousNetworkRequest {
        httpClient.post(config.offerEventsUrl()) {
            session.getSessionInfo()?.let { header("Authorization", "Bearer ${it.accessToken}") }
            // The content type is set so that setBody serialises the RegisterEventBody as JSON.
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // The response body is not read, so the value on success is always Unit.
        Unit
    }
}
