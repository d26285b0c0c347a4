/*
 * Posts a marketing preference and deletion flag to a URL built from settings, using the SSO
 * session's bearer token. A session that is not SSO fails with Unauthorized before any request is
 * sent. The work runs inside runWithContext and onNetwork, which come from BaseNetwork.
 */
package app.repository.adr

import app.authflow.AuthFlowWrapperImpl
import app.synorio.SessionManagerImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.network.BaseNetwork
import app.network.safeNetworkCall as runWithContext
import app.presenter.RefreshStatusException
import core.repository.adr.AdrSetPreferenceRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

public class NetworkAdrSetPreferenceRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val settings: SettingsStore,
    private val sessionStore: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), RensaRoRepository {
    public override suspend fun updatePreference(
        url: String?,
        includeMarketing: Boolean,
        isDeleted: Boolean
    ): Result<Unit> = runWithContext {
        // The exception is thrown inside runWithContext, so that wrapper decides how it becomes a
        // Result.
        if (!sessionStore.isSsoSession()) {
            throw RefreshStatusException(HttpStatusCode.Unauthorized)
        }

        onNetwork {
            httpClient.post(settings.buildUrl(url)) {
                contentType(ContentType.Application.Json)
                setBody(AdrSetPreferenceRequestBody(includeMarketing, isDeleted))
                // The Authorization header is added only when session info exists; otherwise the
                // request is sent without it.
                sessionStore.getSessionInfo()?.let { session ->
                    headers.append("Authorization", "Bearer ${session.accessToken}")
                }
            }.body<Unit>()
        }
    }
}
