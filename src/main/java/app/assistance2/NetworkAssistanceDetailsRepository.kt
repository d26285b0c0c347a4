/*
 * Fetches assistance request details with a GET to the API URL from ConfigManager and decodes the
 * reply into AssistanceRequestDetails. A bearer token from the session manager is attached when a
 * session is present. The block runs inside BaseNetwork's anonymousNetworkRequest, and the
 * function returns that call's Result.
 */
package app.assistance2

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SessionManagerImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import core.model.review.AssistanceRequestDetails
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

class NetworkAssistanceDetailsRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    val configManager: ConfigManager,
    val sessionProvider: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers) {

    suspend fun fetchAssistanceDetails(): app.booking.ui.Result<AssistanceRequestDetails> = anonymousNetworkRequest {
        val requestData = HttpRequestBuilder()
        requestData.url(configManager.getApiUrl())
        val sessionInfo  = sessionProvider.getSessionInfo()
        // With no session the request still goes out, just without an Authorization header.
        if (sessionInfo != null) {
            requestData.headers.append(
                "Authorization",
                "Bearer ${sessionInfo.accessToken}"
            )
        }

        requestData.method = HttpMethod.Get
        val httpRespBuilder = HttpStatement(
            requestData,
            httpClient
        )

        // execute() sends the built request, and body() then decodes the response into the
        // expected model type.
        val httpResp = httpRespBuilder.execute()
        val bodyRaw = httpResp.call
        val response = bodyRaw.body<AssistanceRequestDetails>()

        // The decoded model is the block's last expression, so it is the value
        // anonymousNetworkRequest wraps into the Result.
        response
    }
}
