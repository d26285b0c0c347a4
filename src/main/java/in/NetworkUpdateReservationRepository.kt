/*
 * Sends an edited reservation as JSON with PUT to the same reservation URL used for creation,
 * inside requestWithSession, and decodes the reply as a JourneyReview. The request is encoded by
 * hand with Json.Default and sent as text, so the body is already a string when it reaches the
 * client.
 */
package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.review.JourneyReview
import core.repository.reservations.UpdateReservationRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf
import app.network.BaseNetwork
import app.booking.ui.Result
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl

class NetworkUpdateReservationRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), UpdateReservationRepository {

    /**
     * Constructor arguments re-exposed through the SynorioUserSession and SettingsStore types that
     * the request code calls.
     */
    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun updateReservation(request: UpdateReservationRequest): Result<JourneyReview> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(endpoints.reservationUrl())

            // Shared default instance, unlike makeReservation, which builds its own without
            // explicit nulls.
            val json = Json.Default
            // The serializer is looked up from the runtime type of UpdateReservationRequest.
            // Because Json.Default keeps explicit nulls, a null field is written as null rather
            // than omitted.
            val jsonString = json.encodeToString(
                json.serializersModule.serializer(typeOf<UpdateReservationRequest>()),
                request
            )

            requestBuilder.setBody(io.ktor.http.content.TextContent(jsonString, ContentType.Application.Json))

            // Skipped when there is no session info, which leaves the request without an
            // Authorization header.
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            // PUT where the other reservation repositories POST, although the URL matches
            // makeReservation's.
            requestBuilder.method = HttpMethod.Put
            httpClient.request(requestBuilder).body<JourneyReview>()
        }
    }
}
