/*
 * Sends a competition entry to the server for the signed-in user, built on BaseNetwork with the
 * shared HTTP client, auth flow wrapper and runner context. enterCompetition first checks the
 * stored session locally. Only then does it send a JSON PUT to the configured entry URL, with a
 * bearer token taken from the same session. The request runs inside onNetwork, and the whole call
 * runs inside the safeNetworkCall wrapper imported as runWithContext. The session and
 * configuration are kept only through their SynorioUserSession and AppConfig interfaces.
 */
package app.competition

import app.authflow.AuthFlowWrapperImpl
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.AppConfig
import app.config.ConfigManager
import app.presenter.RefreshStatusException
import app.synorio.SynorioUserSession
import app.synorio.SessionManagerImpl
import app.network.BaseNetwork
import app.network.safeNetworkCall as runWithContext
import core.repository.competition.EnterCompetitionRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

internal class NetworkCompetitionRepository(
    authFlowWrapper: AuthFlowWrapperImpl,
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    httpClient: HttpClient
) : BaseNetwork(
    httpClient,
    authFlowWrapper,
    dispatchers
), CompetitionService {

    /**
     * The assignment compiles only because SessionManagerImpl is a SynorioUserSession, and the
     * class uses nothing beyond that interface.
     */
    private val sessionManager: SynorioUserSession = sessionManager
    private val configManager: AppConfig = configManager

    override suspend fun enterCompetition(competitionCode: String?): Result<Unit> =
        runWithContext {
            // Only SSO users who opted in may enter
            val isOptedIn =
                sessionManager.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN
            // Both checks run before any request, so a non-SSO or not-opted-in user never reaches
            // the network and gets RefreshStatusException with HttpStatusCode.Unauthorized instead.
            if (!sessionManager.isSsoSession() || !isOptedIn) {
                // A null user info also ends here, because its loyaltyStatus reads as null and
                // never equals OPTED_IN.
                throw RefreshStatusException(HttpStatusCode.Unauthorized)
            }

            onNetwork {
                // Reading the body as Unit drops any response content, so a completed request
                // yields only Unit.
                httpClient.request {
                    url(configManager.competitionEntryUrl())
                    contentType(ContentType.Application.Json)
                    // The code is passed into the body as is, including when it is null.
                    setBody(EnterCompetitionRequestBody(competitionCode))
                    // Without session info the header is skipped and the PUT goes out with no
                    // Authorization header.
                    sessionManager.getSessionInfo()?.let {
                        header("Authorization", "Bearer " + it.accessToken)
                    }
                    method = HttpMethod.Put
                }.body<Unit>()
            }
        }
}
