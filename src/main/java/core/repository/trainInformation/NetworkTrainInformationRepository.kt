/*
 * Fetches train information for one journey leg by POSTing a JSON body with the journey token and
 * leg id to the train information URL from the settings store. The call runs inside an
 * anonymousNetworkRequest block, using the HTTP client, auth flow and runner context passed to
 * BaseNetwork. The user session store only supplies an optional bearer token, so the request is
 * sent even when no session exists.
 */
package core.repository.trainInformation

import app.authflow.AuthFlow as AuthFlowWrapper
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl as SynorioUserSessionImpl
import app.concurrency.RunnerContext
import app.config.SettingsStore
import app.config.ConfigManagerImpl as SettingsStoreImpl
import core.model.TrainInformationResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import app.network.BaseNetwork
import traininfo.TrainInformationRepository

class NetworkTrainInformationRepository(
    authFlowWrapper: AuthFlowWrapper,
    runnerContext: RunnerContext,
    requestConfig: SettingsStoreImpl,
    sessionStore: SynorioUserSessionImpl,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), TrainInformationRepository {

    /**
     * The constructor receives the concrete implementations, but they are stored typed as their
     * SettingsStore and SynorioUserSession interfaces.
     */
    private val requestConfig: SettingsStore = requestConfig
    private val sessionStore: SynorioUserSession = sessionStore

    /**
     * The response body is read as TrainInformationResponse, the type argument given to
     * anonymousNetworkRequest.
     */
    override suspend fun fetchTrainInformation(
        journeyToken: String,
        legId: String
    ) = anonymousNetworkRequest<TrainInformationResponse> {
        httpClient.post {
            url(requestConfig.trainInformationUrl())
            contentType(ContentType.Application.Json)

            setBody(
                FetchTrainInformationRequestBody(
                    journeyToken,
                    legId
                )
            )

            // When getSessionInfo returns null, the block is skipped and the request goes out with
            // no Authorization header.
            sessionStore.getSessionInfo()?.run {
                header(HttpHeaders.Authorization, "Bearer $accessToken")
            }

        }.body()
    }

    @Serializable
    data class FetchTrainInformationRequestBody(
        val journeyToken: String,
        val legId: String
    )
}
