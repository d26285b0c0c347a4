package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import result.Result
import session.SessionManager
import app.synorio.SessionManagerImpl

class NetworkCancelReservationsRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), CancelReservationRepository {

    /**
     * Same object as sessionManager, typed as the SessionManager interface.
     */
    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    /**
     * Needed because KType.javaType is an experimental stdlib API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun cancelReservation(token: String): Result<Unit> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = xq.d_2()
            ac.a_2.C(requestBuilder, endpoints.cancelReservationUrl())

            // Form body carrying the reservation token
            val parameters = ac.a_2.b()
            parameters.f("reservationToken", token)
            requestBuilder.d = yq.a_2(cr.c0_2(parameters.b))
            requestBuilder.b(null)

            // Read each time the block runs, not at construction. With no session the request goes
            // out with no Authorization header, e.g. token "abc" gives "Bearer abc".
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.c.f("Authorization", "Bearer ${it.accessToken}")
            }

            val statement = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                requestBuilder, cr.u_2.c, requestBuilder, httpClient
            )
            val call = statement.b().b()
            val responseType = typeOf<Unit>()
            // Unchecked at compile time: if the decoded value is not Unit, this cast throws
            // ClassCastException inside the requestWithSession block.
            call.a(mr.a_2(responseType.javaType, Unit::class, responseType)) as Unit
        }
    }
}
