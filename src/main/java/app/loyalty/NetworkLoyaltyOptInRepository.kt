/*
 * Opts the current user in to loyalty with a POST request through Ktor, run inside
 * requestWithSession with the session store. Unlike the credit and donation repositories, it makes
 * no SSO or opt-in check of its own before sending. When session info exists, the access token
 * goes in a Bearer Authorization header, and the response body is read as Unit.
 */
package app.loyalty

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*

/**
 * Opt in the user for loyalty rewards
 */
internal class NetworkLoyaltyOptInRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyOptInRepository {

    override suspend fun optUserInToLoyalty(): Result<Unit> = requestWithSession(sessionStore) {
        val request = HttpRequestBuilder().apply {
            url(api.loyaltyOptInUrl())
            sessionStore.getSessionInfo()?.let { session ->
                headers.append("Authorization", "Bearer ${session.accessToken}")
            }
        }
        request.method = HttpMethod.Post
        httpClient.request(request).body<Unit>()
    }
}
