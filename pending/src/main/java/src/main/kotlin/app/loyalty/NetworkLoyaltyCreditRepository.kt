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
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Get loyalty credit for the current user
 */
internal class NetworkLoyaltyCreditRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyCreditRepository {

    override suspend fun getLoyaltyCredit(): Result<LoyaltyCreditResponse> = runWithContext {
        // Missing user info counts as not opted in, because null never equals OPTED_IN.
        val hasOptedInLoyalty = sessionStore.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN

        // Only SSO users who opted in to loyalty may query their credit
        if (!sessionStore.isSsoSession() || !hasOptedInLoyalty) throw RefreshStatusException(cr.w_2.k)

        // The eligibility check throws before this block, so an ineligible user sends no request.
        onNetwork {
            val request = xq.d_2().apply {
                ac.a_2.C(this, api.loyaltyCreditUrl())
                // Without session info the request goes out with no Authorization header.
                sessionStore.getSessionInfo()?.let { session ->
                    c.f("Authorization", "Bearer ${session.accessToken}")
                }
            }
            val response = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                request,
                cr.u_2.b,
                request,
                httpClient
            ).b()

            // The declared type is captured in both Java and Kotlin forms for reading the body.
            val responseType = typeOf<LoyaltyCreditResponse>()
            response.b().a(mr.a_2(responseType.javaType, LoyaltyCreditResponse::class, responseType)) as LoyaltyCreditResponse
        }
    }
}
