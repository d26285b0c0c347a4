/*
 * Fetches one station's details with the HTTP client: the config builds the URL from the station
 * id, and the response body is read as StationDetailsResponse. The call runs inside BaseNetwork's
 * anonymousNetworkRequest, whose Result reaches the caller.
 */
package app.network.stationdetails

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import core.model.stationDetails.StationDetailsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class NetworkStationDetailsRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val config: ConfigManager,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), StationDetailsRepository {

    override suspend fun fetchDetails(stationId: String): Result<StationDetailsResponse> = anonymousNetworkRequest {
        httpClient.get(config.stationDetailsUrl(stationId)).body<StationDetailsResponse>()
    }
}
