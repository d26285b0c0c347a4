package app.network2

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.network.BaseNetwork
import cr.u_2

/**
 * HTTP implementation of [ApiRepository] for fetching raw JSON from network endpoints.
 *
 * Sends a conditional GET header (If-None-Match) when an ETag is provided, and returns
 * the raw response body, headers, and status code in [ApiResponse].
 */
class NetworkApiRepository(
    httpClient: nq.e_2,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ApiRepository {

    /**
     * No Authorization header is added here, unlike the post-login request.
     */
    override suspend fun fetch(url: String, etag: String?): Result<ApiResponse> =
        anonymousNetworkRequest {
            val request = xq.d_2().apply {
                // An empty etag is treated like null, so no blank If-None-Match header goes out.
                if (!etag.isNullOrEmpty()) {
                    c.b("If-None-Match", etag)
                }
                ac.a_2.C(this, url)
            }
            val call = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(request, u_2.b, request, httpClient)
            val response = call.b()
            // After If-None-Match, a 304 reply has no body, so check statusCode alongside json.
            val json = zq.e_2.a(response, ot.a_2.b)
            ApiResponse(
                json = json,
                headers = response.a(),
                statusCode = response.f(),
            )
        }

}
