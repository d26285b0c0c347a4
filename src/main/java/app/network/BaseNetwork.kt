/*
 * Base for network classes that run request blocks inside the auth flow wrapper on the IO
 * dispatcher. anonymousNetworkRequest turns the outcome into a Result through safeNetworkCall,
 * while onNetwork returns the raw value and lets exceptions escape to the caller. The session and
 * opt-in variants check the user session first and return an unauthorized Result without running
 * the block.
 */
package app.network

import app.authflow.AuthFlow
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.presenter.RefreshStatusException
import io.ktor.http.HttpStatusCode
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

abstract class BaseNetwork(
    val httpClient: HttpClient,
    val authFlowWrapper: AuthFlow,
    val appDispatchers: RunnerContext
) {
    suspend fun <T> anonymousNetworkRequest(block: suspend CoroutineScope.() -> T): Result<T> =
        safeNetworkCall {
            authFlowWrapper.wrapWithAuthFlow {
                coroutineScope {
                    withContext(appDispatchers.ioDispatcher) {
                        block()
                    }
                }
            }
        }

    suspend fun <T> requestWithSession(
        session: SynorioUserSession,
        block: suspend CoroutineScope.() -> T
    ): Result<T> = if (session.isSsoSession() && session.getSessionInfo() != null) {
        anonymousNetworkRequest(block)
    } else {
        unauthorizedResult(RefreshStatusException(HttpStatusCode.Unauthorized))
    }

    /**
     * The block runs only for an SSO session whose user info shows OPTED_IN; a null user info
     * makes the check false, so the unauthorized Result is returned.
     */
    suspend fun <T> requestWithOptIn(
        session: SynorioUserSession,
        block: suspend CoroutineScope.() -> T
    ): Result<T> = if (
        session.isSsoSession() &&
        session.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN
    ) {
        anonymousNetworkRequest(block)
    } else {
        unauthorizedResult(RefreshStatusException(HttpStatusCode.Unauthorized))
    }

    suspend fun <T> onNetwork(block: suspend CoroutineScope.() -> T): T =
        authFlowWrapper.wrapWithAuthFlow {
            coroutineScope {
                withContext(appDispatchers.ioDispatcher) {
                    block()
                }
            }
        }
}
