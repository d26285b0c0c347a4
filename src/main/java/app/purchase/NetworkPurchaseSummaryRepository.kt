/*
 * Fetches a booking's pricing summary over HTTP with Ktor. Only an SSO session that has session
 * info may fetch; otherwise a RefreshStatusException carrying Unauthorized is thrown before any
 * request is made. The URL is the configured purchase-summary URL for the reference plus a query
 * string built from the enabled flags. The GET runs inside onNetwork from BaseNetwork, adds a
 * bearer header, and decodes the body as PricingSummary.
 */
package app.purchase

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.journey.util.JourneyUtil
import app.network.BaseNetwork
import app.presenter.RefreshStatusException
import core.model.shared.PricingSummary
import io.ktor.client.HttpClient
import io.ktor.http.HttpStatusCode
import io.ktor.client.call.body
import io.ktor.client.request.get

class NetworkPurchaseSummaryRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    runnerContext: RunnerContextImpl,
    configManager: ConfigManager,
    manager: SessionManagerImpl,
    handlerFactory: HttpClient,
) :
    BaseNetwork(httpClient = handlerFactory, authFlowWrapper = authFlowWrapper, appDispatchers = runnerContext),
    PurchaseSummaryApi {
    private val sessionStore: SynorioUserSession = manager
    private val configStore: SettingsStore = configManager

    override suspend fun fetchPurchaseSummary(bookingRef: String): PricingSummary {
        val sto = sessionStore
        val crd =
            when {
                // Both conditions are checked up front, so a non-SSO session fails even when
                // session info exists.
                !sto.isSsoSession() || sto.getSessionInfo() == null -> throw RefreshStatusException(
                    HttpStatusCode.Unauthorized
                )

                else -> sto
            }
        val fullBookingUrl: String = configStore.getPurchaseSummaryUrl(bookingRef)
        // includeSpecialMenus is always true; includeOuterTransferLegs follows config. For
        // example, if config returns false, only includeSpecialMenus is passed to
        // buildQueryString.
        val defaultParams: Map<String, Boolean> = mapOf(
            "includeOuterTransferLegs" to configStore.includeOuterTransferLegs(),
            "includeSpecialMenus" to true
        )
        // Only the flags that are switched on are sent as query parameters
        val queryParams = JourneyUtil.buildQueryString(params = defaultParams.filterValues { it })

        // The query string is appended directly to the booking URL with no separator added here.
        val apiUrl = fullBookingUrl + queryParams
        return onNetwork {
            val response = httpClient.get(apiUrl) {
                // Session info is read again when the request is built; if it is null by then, the
                // request goes out with no Authorization header.
                crd.getSessionInfo()?.let { sessionInfo ->

                    val auth = "Bearer " + sessionInfo.accessToken

                    headers.append("Authorization", auth)
                }
            }
            response.body<PricingSummary>()

        }
    }
}
