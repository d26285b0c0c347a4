/*
 * Fetches the customer token with a Ktor GET to the configured URL, decoding the JSON body into
 * CustomerTokenResponse inside BaseNetwork's anonymousNetworkRequest, which supplies the returned
 * Result.
 */
package repository

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.synorio.SynorioUserSession
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header

class NetworkCustomerTokenRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val config: ConfigManager,
    private val session: SynorioUserSession,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), CustomerTokenRepository {

    /** The token belongs to the signed-in customer, so the sign-in token goes with the request. */
    override suspend fun fetchCustomerToken(): Result<CustomerTokenResponse> = anonymousNetworkRequest {
        httpClient.get(config.getCustomerTokenUrl()) {
            // With no session info the request still goes out, only without an Authorization
            // header.
            session.getSessionInfo()?.let { header("Authorization", "Bearer ${it.accessToken}") }
        }.body<CustomerTokenResponse>()
    }
}
