package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.review.JourneyReview
import core.repository.reservations.UpdateReservationRequest
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import result.Result
import session.SessionManager
import app.synorio.SessionManagerImpl

class NetworkUpdateReservationRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), UpdateReservationRepository {

    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun updateReservation(request: UpdateReservationRequest): Result<JourneyReview> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = xq.d_2()
            ac.a_2.C(requestBuilder, endpoints.reservationUrl())

            // Shared instance, unlike makeReservation, which builds its own with b = false.
            // Changing it affects every user of fu.a_2.d.
            val json = fu.a_2.d
            val jsonString = json.d(
                ae.e_2.S(json.b, typeOf<UpdateReservationRequest>()),
                request
            )

            requestBuilder.d = dr.c_2(jsonString, cr.d_2.a_2.a)
            requestBuilder.b(null)

            // Omitted entirely when getSessionInfo() returns null.
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.c.f("Authorization", "Bearer ${it.accessToken}")
            }

            // Passes cr.u_2.d where the other reservation repositories pass cr.u_2.c, although the
            // URL matches makeReservation's.
            val statement = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                requestBuilder, cr.u_2.d, requestBuilder, httpClient
            )
            val call = statement.b().b()
            val responseType = typeOf<JourneyReview>()
            // Unchecked cast: a non-JourneyReview result throws ClassCastException.
            call.a(mr.a_2(responseType.javaType, JourneyReview::class, responseType)) as JourneyReview
        }
    }
}
