package app.network2

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.network.BaseNetwork
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

/**
 * HTTP implementation of [ApiRepository] for fetching raw JSON from network endpoints.
 *
 * Sends a conditional GET header (If-None-Match) when an ETag is provided, and returns
 * the raw response body, headers, and status code in [ApiResponse].
 */
class NetworkApiRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ApiRepository {

    /**
     * No Authorization header is added here, unlike the post-login request.
     */
    override suspend fun fetch(url: String, etag: String?): Result<ApiResponse> =
        anonymousNetworkRequest {
            val request = HttpRequestBuilder().apply {
                // An empty etag is treated like null, so no blank If-None-Match header goes out.
                if (!etag.isNullOrEmpty()) {
                    headers.append("If-None-Match", etag)
                }
                url(url)
                method = HttpMethod.Get
            }
            val call = HttpStatement(request, httpClient)
            val response = call.execute()
            // After If-None-Match, a 304 reply has no body, so check statusCode alongside json.
            val json = response.bodyAsText(Charsets.UTF_8)
            ApiResponse(
                json = json,
                headers = response.headers,
                statusCode = response.status,
            )
        }

}
