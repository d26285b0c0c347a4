/*
 * Fetches seat availability for one coach of a journey leg with a JSON POST. fetchSeatAvailability
 * sends the three identifiers to the URL read from SettingsStore and adds a bearer token when a
 * session exists. The call runs inside requestWithSession, and its NetworkResult is what the
 * method returns.
 */
package core.repository.seatAvailability

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import core.model.SeatAvailabilityResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import app.network.BaseNetwork
import app.booking.ui.Result as NetworkResult
import app.seats.SeatAvailabilityClient
import app.synorio.SessionManagerImpl

class NetworkSeatAvailabilityRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    private val apiConfig: SettingsStore,
    private val sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), SeatAvailabilityClient {

    /**
     * Property names become the JSON keys, since none of them carry SerialName.
     */
    @Serializable
    data class FetchSeatAvailabilityRequestBody(
        val journeyToken: String,
        val legId: String,
        val coachId: String
    )

    override suspend fun fetchSeatAvailability(
        journeyToken: String,
        legId: String,
        coachId: String
    ): NetworkResult<SeatAvailabilityResponse> {
        /**
         * httpClient here is the inherited BaseNetwork member; the constructor parameter of that
         * name is only passed up to BaseNetwork.
         */
        return requestWithSession<SeatAvailabilityResponse>(sessionManager) {
            httpClient.post {
                url(apiConfig.seatAvailabilityUrl())
                contentType(ContentType.Application.Json)

                setBody(FetchSeatAvailabilityRequestBody(
                    journeyToken = journeyToken,
                    legId = legId,
                    coachId = coachId
                ))

                // With no session info the request goes out without an Authorization header.
                sessionManager.getSessionInfo()?.let {
                    headers.append("Authorization", "Bearer ${it.accessToken}")
                }
            }.body<SeatAvailabilityResponse>()
        }
    }
}
