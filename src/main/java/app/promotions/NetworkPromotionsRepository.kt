/*
 * Sends promotion requests with a Ktor client. Both calls run inside BaseNetwork's
 * anonymousNetworkRequest and return a Result. Authorising posts a JSON body with the code and an
 * optional PIN to a configured URL, and adds a bearer token only when a session exists. Fetching
 * reference data gets a URL built from the promo code.
 */
package app.promotions

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl as SynorioUserSessionImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.BaseNetwork
import core.model.promotions.AuthorisePromotionResponse
import core.model.promotions.GetPromotionRefDataResponse
import core.model.promotions.PromotionRefDataValidity
import core.repository.promotions.AuthorisePromotionRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

class NetworkPromotionsRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SynorioUserSessionImpl,
    httpClient: HttpClient,
) : BaseNetwork(httpClient, authFlowWrapper, dispatchers), PromotionsRepository {

    /**
     * Held as the SynorioUserSession interface, so only its members are used here.
     */
    private val sessionManager: SynorioUserSession = sessionManager

    /**
     * Held as SettingsStore, which supplies both endpoint URLs.
     */
    private val configManager: SettingsStore = configManager

    /**
     * The pin may be null and is placed in the request as given.
     */
    override suspend fun authorisePromotion(
        code: String,
        pin: String?
    ): Result<AuthorisePromotionResponse> =
        anonymousNetworkRequest {
            val request =
                AuthorisePromotionRequest(code, pin)
            httpClient.post {
                url(configManager.authorisePromotionUrl())
                // Without session info no Authorization header is sent.
                sessionManager.getSessionInfo()?.let {
                    headers["Authorization"] = "Bearer ${it.accessToken}"
                }
                contentType(ContentType.Application.Json)
                setBody(request)
            }.body<AuthorisePromotionResponse>()
        }

    override suspend fun fetchPromoRefData(
        promoCode: String
    ): Result<GetPromotionRefDataResponse> = anonymousNetworkRequest {
        // Only ResponseException is caught here, so other failures propagate to
        // anonymousNetworkRequest.
        try {
            httpClient.get {
                url(configManager.promoRefDataUrl(promoCode))
            }.body<GetPromotionRefDataResponse>()
        } catch (e: ResponseException) {
            // An unknown promotion code is answered with 404 and reported as NOT_FOUND
            if (e.response.status == HttpStatusCode.NotFound) {
                GetPromotionRefDataResponse(
                    PromotionRefDataValidity.NOT_FOUND
                )
            } else {
                // Any other HTTP error status is rethrown unchanged.
                throw e
            }
        }
    }
}
