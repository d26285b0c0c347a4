/*
 * Runs a block of work around a session refresh. A non-SSO session is refreshed first and the
 * block then runs once. An SSO session runs the block first, and a Forbidden or Unauthorized
 * failure triggers a refresh and a second run. A failed refresh never reaches the block: it is
 * rethrown or turned into a RefreshStatusException, after a logout on Unauthorized.
 */
package app.authflow

import app.synorio.SynorioUserSession
import app.booking.Logger2
import io.ktor.http.HttpStatusCode
import errors.statusCode
import app.presenter.RefreshStatusException
import app.session2.AuthSessionGateway

class AuthFlowWrapperImpl(
    private val sessionStore : SynorioUserSession,
    private val tokenRefresher : AuthSessionGateway
) : AuthFlow {

    private val logger = Logger2("AuthFlowWrapper")

    override suspend fun <T> wrapWithAuthFlow(block: suspend () -> T) : T {

        // The test is against false, so a null result takes the SSO path below.
        if (sessionStore.isSsoSession() == false) {
            return refreshSessionAndReturnBlock(block)
        }

        try {
            return block()
        } catch (e: Throwable) {
            val statusError = e.statusCode()
            // An error with no status also fails this test and is rethrown unchanged.
            if (statusError != HttpStatusCode.Forbidden && statusError != HttpStatusCode.Unauthorized) {
                throw e
            }
            // The retry is the second run of block, and any error it throws propagates.
            return refreshSessionAndReturnBlock(block)
        }
    }
    /**
     * Never returns. Without a status it rethrows the original error. Otherwise it throws a
     * RefreshStatusException, and logs out first when the status is Unauthorized.
     */
    private suspend fun handleBadRefreshResponse(e :  Throwable) {

        val statusPair = e.statusCode()
        if (statusPair == null) {
            throw e
        }

        val refreshException = RefreshStatusException(statusPair)
        logger.warn("Got ${statusPair.value} response from login endpoint on refresh. $e")

        if (HttpStatusCode.Unauthorized == statusPair) {
            logger.logException(refreshException)
            logger.info("Forcing logout")
            tokenRefresher.logout()
        }

        throw refreshException
    }

    private suspend fun <T> refreshSessionAndReturnBlock(block: suspend () -> T): T {
        try {
            // handleBadRefreshResponse throws on every path, so block is reached only when this
            // call succeeds.
            tokenRefresher.updateBackgroundState(true)
        } catch (e: Throwable) {
            handleBadRefreshResponse(e)
        }
        return block()
    }
}
