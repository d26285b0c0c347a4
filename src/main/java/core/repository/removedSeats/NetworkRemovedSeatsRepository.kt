/*
 * Fetches removed-seat data for one journey leg by POSTing a JSON body to an endpoint read from
 * the settings store, then decoding the reply as RemovedSeatsResponse. The call runs inside
 * requestWithSession, inherited from BaseNetwork, with the session manager as session provider,
 * and its outcome comes back as a Result. The body combines the journey token and leg id with the
 * direction and train-name display name from the supplied train information.
 */
package core.repository.removedSeats

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.ui.DirectionSerializer
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.config.ConfigManagerImpl as SettingsStoreImpl
import core.model.Direction
import core.model.RemovedSeatsResponse
import core.model.TrainInformationResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.BaseNetwork
import core.seats.removal.RemovedSeatsRepository

class NetworkRemovedSeatsRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    settingsStore: SettingsStoreImpl,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), RemovedSeatsRepository {

    /**
     * Holds the settings store, used here only to look up the removed-seats endpoint URL.
     */
    private val client: SettingsStore = settingsStore
    private val sessionProvider: SynorioUserSession = sessionManager

    override suspend fun fetchRemovedSeats(
        journeyToken: String,
        legId: String,
        trainInformationResponse: TrainInformationResponse
    ): Result<RemovedSeatsResponse> =
        requestWithSession(sessionProvider) {
            httpClient.post(client.removedSeatsUrl()) {
                contentType(ContentType.Application.Json)
                // trainSetType carries the train name's display name, so the value sent is that
                // display string.
                setBody(
                    FetchRemovedSeatsRequestBody(
                        journeyToken = journeyToken,
                        legId = legId,
                        direction = trainInformationResponse.direction,
                        trainSetType = trainInformationResponse.trainName.displayName
                    )
                )
                // Authorise the request only when a session is available
                sessionProvider.getSessionInfo()?.let {
                    // When getSessionInfo returns null, no Authorization header is added and the
                    // request goes out without credentials.
                    header(HttpHeaders.Authorization, "Bearer ${it.accessToken}")
                }
            }.body<RemovedSeatsResponse>()
        }

    /**
     * SerialName pins each JSON key to its property name, and direction is encoded through
     * DirectionSerializer rather than its default serializer.
     */
    @Serializable
    data class FetchRemovedSeatsRequestBody(
        @SerialName("journeyToken")
        val journeyToken: String,
        @SerialName("legId")
        val legId: String,
        @SerialName("direction")
        @Serializable(with = DirectionSerializer::class)
        val direction: Direction,
        @SerialName("trainSetType")
        val trainSetType: String
    )
}
