/*
 * Claims a loyalty reward for the chosen journey and ticket options. It posts a JSON body to the
 * configured reward URL and decodes the response. The request runs inside requestWithSession from
 * BaseNetwork, which takes the session provider and returns the Result the caller receives. An
 * access token is added as a bearer header when a session is present.
 */
package app.loyalty

import app.authflow.AuthFlow as AuthFlowWrapper
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.network.BaseNetwork
import core.model.loyalty.LoyaltyRewardResponse
import core.repository.loyalty.LoyaltyRewardRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.serialization.json.Json

class NetworkLoyaltyRewardRepository(
    authFlowWrapper: AuthFlowWrapper,
    runnerContext: RunnerContext,
    private val configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, runnerContext), LoyaltyRewardRepository {
    /**
     * The session manager implementation is kept as SynorioUserSession. The same object is passed
     * to requestWithSession and read for the access token.
     */
    private val sessionProvider: SynorioUserSession = sessionManager

    override suspend fun claimReward(outboundJourneyOptionToken:String, outboundTicketOptionToken:String, inboundJourneyOptionToken:String?, inboundTicketOptionToken:String?): Result<LoyaltyRewardResponse> =
        requestWithSession(sessionProvider) {
        // The inbound tokens are nullable and passed through as given, so a request may carry
        // outbound options only.
        val loyaltyRedeemRequest = LoyaltyRewardRequestBody(outboundJourneyOptionToken, outboundTicketOptionToken, inboundJourneyOptionToken, inboundTicketOptionToken)
        // A new Json instance is built on every claim, and here it is used only to encode the
        // request body.
        val json = Json { ignoreUnknownKeys = false }
        val body = json.encodeToString(LoyaltyRewardRequestBody.serializer(), loyaltyRedeemRequest)
        httpClient.post(configManager.getLoyaltyRewardUrl()) {
            setBody(TextContent(body, ContentType.Application.Json))
            // The bearer token is only attached when a session exists
            sessionProvider.getSessionInfo()?.let { sessionInfo ->
                header("Authorization", "Bearer ${sessionInfo.accessToken}")
            }
        }.body<LoyaltyRewardResponse>()
    }
}
