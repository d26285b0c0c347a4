package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.review.JourneyReview
import core.repository.reservations.ReservationRequestBody
import journey2.Journey2
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import result.Result
import session.SessionManager
import app.synorio.SessionManagerImpl

class NetworkReviewJourneyRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: nq.e_2
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ReviewJourneyRepository {

    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config


    /**
     * Needed because KType.javaType is an experimental stdlib API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun makeReservation(
        journeyNumber: String,
        fareBasis: String,
        portionOfTravel: String,
        journeyClientData: String,
        journey: Journey2?,
        paymentsMadeWithAUSBankCard: Boolean
    ): Result<JourneyReview> {
        return requestWithSession(sessionProvider){
            // Arguments are positional and four are Strings, so swapping two of them still
            // compiles. Keep this order in step with ReservationRequestBody's constructor. Both
            // journey-derived fields are null when journey is null, which is the interface
            // default.
            val reservationRequestBody = ReservationRequestBody(
                journeyNumber,
                fareBasis,
                portionOfTravel,
                journeyClientData,
                journey?.journeyNumber?.toString(),
                journey?.transactionNumber,
                paymentsMadeWithAUSBankCard
            )

            // Built anew on every call with b = false. The update request to the same
            // reservationUrl uses the shared fu.a_2.d instead, so their settings are not linked.
            val jsonString = ae.q0_2.a {
                b = false
            }.d(
                ReservationRequestBody.serializer(),
                reservationRequestBody
            )

            val requestBuilder = xq.d_2()
            ac.a_2.C(requestBuilder, endpoints.reservationUrl())

            requestBuilder.d = dr.c_2(jsonString, cr.d_2.a_2.a)
            requestBuilder.b(null)

            // With no session the request carries no Authorization header.
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.c.f("Authorization", "Bearer ${it.accessToken}")
            }

            val statement = com.google.android.gms.internal.mlkit_vision_barcode.a_2.g(
                requestBuilder, cr.u_2.c, requestBuilder, httpClient
            )
            val call = statement.b().b()
            val responseType = typeOf<JourneyReview>()
            // Unchecked cast: a response that does not decode to JourneyReview throws
            // ClassCastException here.
            call.a(mr.a_2(responseType.javaType, JourneyReview::class, responseType)) as JourneyReview

        }
    }
}
