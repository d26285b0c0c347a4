/*
 * Fetches the user's loyalty credit with a GET request through Ktor. Inside runWithContext it
 * first checks the session store. Unless the session is SSO and the stored user info shows
 * OPTED_IN, it throws RefreshStatusException with 401 and sends no request. Otherwise onNetwork
 * builds the request from the ConfigManager URL and decodes the body as LoyaltyCreditResponse.
 */
package app.loyalty

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.network.safeNetworkCall as runWithContext
import app.presenter.RefreshStatusException
import core.model.loyalty.LoyaltyCreditResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*

/**
 * Get loyalty credit for the current user
 */
internal class NetworkLoyaltyCreditRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyCreditRepository {

    override suspend fun getLoyaltyCredit(): Result<LoyaltyCreditResponse> = runWithContext {
        // Null user info compares unequal to OPTED_IN, so a missing user counts as not opted in
        // and is refused.
        val hasOptedInLoyalty = sessionStore.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN

        // Only SSO users who opted in to loyalty may query their credit
        if (!sessionStore.isSsoSession() || !hasOptedInLoyalty) throw RefreshStatusException(HttpStatusCode.Unauthorized)

        onNetwork {
            val request = HttpRequestBuilder().apply {
                url(api.loyaltyCreditUrl())
                // With no session info, the request is sent without an Authorization header.
                sessionStore.getSessionInfo()?.let { session ->
                    headers.append("Authorization", "Bearer ${session.accessToken}")
                }
            }
            request.method = HttpMethod.Get
            httpClient.request(request).body<LoyaltyCreditResponse>()
        }
    }
}
