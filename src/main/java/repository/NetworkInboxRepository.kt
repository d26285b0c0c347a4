/*
 * Reads the unread inbox message count with a Ktor GET to the configured URL, decoding the body
 * into InboxUnreadCount inside BaseNetwork's anonymousNetworkRequest.
 */
package repository

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network.BaseNetwork
import app.synorio.SynorioUserSession
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header

class NetworkInboxRepository(
    httpClient: HttpClient,
    authFlowWrapper: AuthFlowWrapperImpl,
    appDispatchers: RunnerContextImpl,
    private val config: ConfigManager,
    private val session: SynorioUserSession,
) : BaseNetwork(httpClient, authFlowWrapper, appDispatchers), InboxRepository {

    override suspend fun getUnreadMessagesCount(): Result<InboxUnreadCount> = anonymousNetworkRequest {
        httpClient.get(config.getInboxUnreadCountUrl()) {
            // The bearer header is added only when session info exists, so a signed-out call is
            // sent without it.
            session.getSessionInfo()?.let { header("Authorization", "Bearer ${it.accessToken}") }
        }.body<InboxUnreadCount>()
    }
}
