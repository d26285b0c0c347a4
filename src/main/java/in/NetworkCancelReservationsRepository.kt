/*
 * Cancels a reservation by posting its token as a form to the configured cancellation URL, running
 * the call inside BaseNetwork's requestWithSession with the session provider. The session's access
 * token, when present, becomes a bearer header. Nothing from the response body is handed back, so
 * success is a Result of Unit.
 */
package `in`

import app.authflow.AuthFlowWrapperImpl
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.*
import io.ktor.http.*
import io.ktor.client.request.forms.FormDataContent
import app.network.BaseNetwork
import app.booking.ui.Result
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl

class NetworkCancelReservationsRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    config: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), CancelReservationRepository {

    /**
     * Same session object as the constructor argument, held through its SynorioUserSession type
     * for requestWithSession and the bearer token.
     */
    private val sessionProvider: SessionManager = sessionManager
    private val endpoints: SettingsStore = config

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun cancelReservation(token: String): Result<Unit> {
        return requestWithSession(sessionProvider) {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(endpoints.cancelReservationUrl())

            // Form body carrying the reservation token
            val parameters = ParametersBuilder()
            parameters.append("reservationToken", token)
            requestBuilder.setBody(FormDataContent(parameters.build()))

            sessionProvider.getSessionInfo()?.let {
                // The header is added only when session info exists; with none, the POST goes out
                // without an Authorization header.
                requestBuilder.headers.append("Authorization", "Bearer ${it.accessToken}")
            }

            requestBuilder.method = HttpMethod.Post
            httpClient.request(requestBuilder).body<Unit>()
        }
    }
}
