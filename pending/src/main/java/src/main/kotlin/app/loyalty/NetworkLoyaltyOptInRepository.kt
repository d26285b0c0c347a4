package app.loyalty

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Opt in the user for loyalty rewards
 */
internal class NetworkLoyaltyOptInRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyOptInRepository {

    /**
     * Unlike the credit and donate calls, no SSO or loyalty-status check runs before this request.
     */
    override suspend fun optUserInToLoyalty(): Result<Unit> = requestWithSession(sessionStore) {
        val request = xq.d_2().apply {
            ac.a_2.C(this, api.loyaltyOptInUrl())
            // No Authorization header is sent when session info is absent.
            sessionStore.getSessionInfo()?.let { session ->
                c.f("Authorization", "Bearer ${session.accessToken}")
            }
        }
        val response = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
            request,
            cr.u_2.c,
            request,
            httpClient
        ).b()

        // The response is read as Unit; only success or failure reaches the caller.
        val responseType = typeOf<Unit>()
        response.b().a(mr.a_2(responseType.javaType, Unit::class, responseType)) as Unit
    }
}
