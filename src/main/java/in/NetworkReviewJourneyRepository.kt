/*
 * Creates a reservation by serialising the fare and journey details into a JSON body and posting
 * it to the configured reservation URL inside requestWithSession. The response is decoded as a
 * JourneyReview and returned through the Result that the wrapper produces. The bearer header is
 * attached only when the session provider has session info.
 */
package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.review.JourneyReview
import core.repository.reservations.ReservationRequestBody
import journey2.Journey2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*
import kotlinx.serialization.json.Json
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import app.booking.ui.Result
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl

class NetworkReviewJourneyRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ReviewJourneyRepository {

    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config


    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun makeReservation(
        journeyNumber: String,
        fareBasis: String,
        portionOfTravel: String?,
        journeyClientData: String?,
        journey: Journey2?,
        paymentsMadeWithAUSBankCard: Boolean
    ): Result<JourneyReview> {
        return requestWithSession(sessionProvider){
            // The optional journey fills the last two slots: with no journey both are null, and
            // when it is present its journey number is turned into a string.
            val reservationRequestBody = ReservationRequestBody(
                journeyNumber,
                fareBasis,
                portionOfTravel,
                journeyClientData,
                journey?.journeyNumber?.toString(),
                journey?.transactionNumber,
                paymentsMadeWithAUSBankCard
            )

            // A dedicated Json with explicitNulls off drops null properties instead of writing
            // them as null. For example, a call with portionOfTravel null and no journey sends
            // neither that key nor the two journey keys.
            val jsonString = Json {
                explicitNulls = false
            }.encodeToString(
                ReservationRequestBody.serializer(),
                reservationRequestBody
            )

            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(endpoints.reservationUrl())

            requestBuilder.setBody(io.ktor.http.content.TextContent(jsonString, ContentType.Application.Json))

            sessionProvider.getSessionInfo()?.let {
                requestBuilder.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            requestBuilder.method = HttpMethod.Post
            httpClient.request(requestBuilder).body<JourneyReview>()

        }
    }
}
