package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.repository.reservations.ValidateDigitalFlexingReservationRequest
import core.repository.reservations.ValidateDigitalFlexingReservationResponse
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import result.Result
import session.SessionManager
import app.synorio.SessionManagerImpl

class NetworkValidateDigitalFlexingReservationRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ValidateDigitalFlexingReservationRepository {

    /**
     * Same object as sessionManager, typed as the SessionManager interface so requestWithSession
     * accepts it.
     */
    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    /**
     * Needed because KType.javaType is an experimental stdlib API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun validateDigitalFlexingReservation(
        request: ValidateDigitalFlexingReservationRequest
    ): Result<ValidateDigitalFlexingReservationResponse> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = xq.d_2()

            ac.a_2.C(requestBuilder, endpoints.validateDigitalFlexingReservationUrl())

            // Set the request content type
            ac.a_2.j(requestBuilder, cr.d_2.a_2.a)

            // Set the request body together with its type information
            if (request == null) {
                requestBuilder.d = od.a_2.d
                val bodyType = typeOf<ValidateDigitalFlexingReservationRequest>()
                androidx.appcompat.widget.m_2.f(
                    bodyType.javaType,
                    ValidateDigitalFlexingReservationRequest::class,
                    bodyType,
                    requestBuilder
                )
            } else {
                // A request that is a dr.b_2 is attached as-is with no type information. Any other
                // request also records its declared type,
                // ValidateDigitalFlexingReservationRequest, via m_2.f.
                when (request as Any) {
                    is dr.b_2 -> {
                        requestBuilder.d = request
                        requestBuilder.b(null)
                    }
                    else -> {
                        requestBuilder.d = request
                        val bodyType = typeOf<ValidateDigitalFlexingReservationRequest>()
                        androidx.appcompat.widget.m_2.f(
                            bodyType.javaType,
                            ValidateDigitalFlexingReservationRequest::class,
                            bodyType,
                            requestBuilder
                        )
                    }
                }
            }

            // Added only when a session exists. The token is read at build time, so "abc" becomes
            // "Bearer abc".
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.c.f("Authorization", "Bearer ${it.accessToken}")
            }

            val statement = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                requestBuilder, cr.u_2.c, requestBuilder, httpClient
            )
            val call = statement.b().b()
            val responseType = typeOf<ValidateDigitalFlexingReservationResponse>()
            // Unchecked cast: if the decoded value is not
            // ValidateDigitalFlexingReservationResponse, this throws ClassCastException inside the
            // requestWithSession block.
            call.a(
                mr.a_2(responseType.javaType, ValidateDigitalFlexingReservationResponse::class, responseType)
            ) as ValidateDigitalFlexingReservationResponse

        }
    }
}
