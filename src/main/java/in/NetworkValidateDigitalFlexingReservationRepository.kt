/*
 * Asks the server to validate a digital flexing reservation. The request object is posted as JSON
 * to its own configured URL inside requestWithSession, and the reply is decoded as
 * ValidateDigitalFlexingReservationResponse. Unlike the other reservation repositories, this one
 * hands the body to the client as an object rather than as a pre-encoded string.
 */
package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.repository.reservations.ValidateDigitalFlexingReservationRequest
import core.repository.reservations.ValidateDigitalFlexingReservationResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*
import app.network.BaseNetwork
import app.booking.ui.Result
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl

class NetworkValidateDigitalFlexingReservationRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), ValidateDigitalFlexingReservationRepository {

    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun validateDigitalFlexingReservation(
        request: ValidateDigitalFlexingReservationRequest
    ): Result<ValidateDigitalFlexingReservationResponse> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = HttpRequestBuilder()

            requestBuilder.url(endpoints.validateDigitalFlexingReservationUrl())

            // Set the request content type
            requestBuilder.contentType(ContentType.Application.Json)

            // Set the request body together with its type information
            requestBuilder.setBody(request)

            // The bearer header is sent only when session info is present.
            sessionProvider.getSessionInfo()?.let {
                requestBuilder.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            requestBuilder.method = HttpMethod.Post
            // The response is decoded through the same client setup into the response type.
            httpClient.request(requestBuilder).body<ValidateDigitalFlexingReservationResponse>()

        }
    }
}
