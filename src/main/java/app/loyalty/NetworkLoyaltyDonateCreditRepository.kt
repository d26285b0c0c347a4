/*
 * Donates loyalty credit to a charity with a PUT request through Ktor. The same guard as the
 * credit fetch runs first: a non-SSO session, or user info that is missing or not OPTED_IN, throws
 * RefreshStatusException with 401 before any request is built. The charity id goes into the URL
 * from ConfigManager and the amount into a JSON body. The response body is read as Unit.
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
import core.repository.loyalty.DonateLoyaltyCreditRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*

/**
 * Donate loyalty credit to a charity
 */
internal class NetworkLoyaltyDonateCreditRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyDonationRepository {

    override suspend fun donateCreditToCharity(amount: String, charityId: String): Result<Unit> = runWithContext {
        val hasOptedInLoyalty = sessionStore.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN

        // Only SSO users who opted in to loyalty may donate credit
        if (!sessionStore.isSsoSession() || !hasOptedInLoyalty) throw RefreshStatusException(HttpStatusCode.Unauthorized)

        onNetwork {
            val request = HttpRequestBuilder().apply {
                url(api.donateLoyaltyCreditUrl(charityId))
                contentType(ContentType.Application.Json)
                // The amount is passed on as the given string, unchanged, inside
                // DonateLoyaltyCreditRequestBody.
                setBody(DonateLoyaltyCreditRequestBody(amount))
                // Missing session info leaves the request without an Authorization header.
                sessionStore.getSessionInfo()?.let { session ->
                    headers.append("Authorization", "Bearer ${session.accessToken}")
                }
            }
            request.method = HttpMethod.Put
            httpClient.request(request).body<Unit>()
        }
    }
}
