package app.loyalty

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.network.safeNetworkCall as runWithContext
import app.presenter.RefreshStatusException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Donate loyalty credit to a charity
 */
internal class NetworkLoyaltyDonateCreditRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val api: ConfigManager,
    private val sessionStore: SynorioUserSession,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), LoyaltyDonationRepository {

    override suspend fun donateCreditToCharity(amount: String, charityId: String): Result<Unit> = runWithContext {
        // Missing user info counts as not opted in, because null never equals OPTED_IN.
        val hasOptedInLoyalty = sessionStore.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN

        // Only SSO users who opted in to loyalty may donate credit
        if (!sessionStore.isSsoSession() || !hasOptedInLoyalty) throw RefreshStatusException(cr.w_2.k)

        // The eligibility check throws first, so an ineligible user makes no donation request.
        onNetwork {
            val request = xq.d_2().apply {
                ac.a_2.C(this, api.donateLoyaltyCreditUrl(charityId))
                ac.a_2.j(this, cr.d_2.a_2.a)
                val body = DonateLoyaltyCreditRequestBody(amount)
                // Outgoing content is sent as it is, other bodies carry their type info
                if ((body as Any) is dr.b_2) {
                    d = body
                    b(null)
                } else {
                    d = body
                    // Both Java and Kotlin forms of the declared body type are passed along with
                    // the request.
                    val bodyType = typeOf<DonateLoyaltyCreditRequestBody>()
                    androidx.appcompat.widget.m_2.f(bodyType.javaType, DonateLoyaltyCreditRequestBody::class, bodyType, this)
                }
                // The header is added after the body is set; with no session info it is left out.
                sessionStore.getSessionInfo()?.let { session ->
                    c.f("Authorization", "Bearer ${session.accessToken}")
                }
            }
            val response = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                request,
                cr.u_2.d,
                request,
                httpClient
            ).b()

            // The body is read as Unit; callers only learn whether the donation succeeded.
            val responseType = typeOf<Unit>()
            response.b().a(mr.a_2(responseType.javaType, Unit::class, responseType)) as Unit
        }
    }
}
