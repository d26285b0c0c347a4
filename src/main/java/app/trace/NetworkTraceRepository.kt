/*
 * Implements TraceRepository over HTTP with a GET to the trace URL from ConfigManager, with the
 * given params appended as a query string. The decoded TraceResponse becomes the value wrapped by
 * anonymousNetworkRequest. Unlike the assistance details request, no Authorization header is
 * added.
 */
package app.trace

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.booking.ui.Result
import core.model.TraceResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

class NetworkTraceRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val client: ConfigManager
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), TraceRepository {

    override suspend fun getTraceResponse(params: Map<String, Any>): Result<TraceResponse> =
        anonymousNetworkRequest {
            val requestData = HttpRequestBuilder()
            // The query string from buildQueryString is concatenated straight onto getTraceUrl(),
            // and no separator is inserted here.
            requestData.url("${client.getTraceUrl()}${params.buildQueryString()}")

            requestData.method = HttpMethod.Get
            val httpRespBuilder = HttpStatement(
                requestData,
                httpClient
            )

            // The response body is decoded into TraceResponse, which the block returns.
            val httpResp = httpRespBuilder.execute()
            val bodyRaw = httpResp.call
            val response = bodyRaw.body<TraceResponse>()

            response
        }
}
