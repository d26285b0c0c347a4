/*
 * Asks the provider for an attestation token by bridging its success and failure callbacks into a
 * cancellable suspension. Any throwable is caught. If the provider's retry count has reached the
 * session manager's maximum, the error propagates. Otherwise it logs a warning and the exception,
 * waits with exponential backoff, and calls itself again in a fresh coroutine scope.
 */
package app.session2

import app.network.AuthSessionHandler
import app.network.toAttestationName
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.math.pow

// SessionManagerImpl$getAttestationWithRetry$2
internal suspend fun getAttestationWithRetry(
    sessionManager: SessionManagerImpl,
    currentProvider: AuthSessionHandler,
    attestationKey: String
): String {
    return try {
        suspendCancellableCoroutine { continuation ->
            currentProvider.startAttestation(
                attestationKey,
                AttestationResumeCallback(continuation),
                AttestationFailureCallback(continuation)
            )
        }
    } catch (e: Throwable) {
        // The count is read from the provider; this function does not increment it itself.
        val serviceRequestCount = currentProvider.getRetryCount()
        if (serviceRequestCount >= sessionManager.attestationProvider.maxAttestationRetries()) {
            throw e
        }
        sessionManager.logger.also { logger ->
            val message =
                "${toAttestationName(currentProvider.getState())} Attestation Service Retry"
            logger.warn(message)
            logger.logException(e)
            // The delay doubles with each count: count 0 waits 1 second, and count 3 waits 8.0
            // seconds, which is 8000 ms.
            val delaySeconds = 2.0.pow(serviceRequestCount)
            logger.info("Retrying attestation after $delaySeconds seconds")
            delay(delaySeconds.toLong() * 1000)
        }
        coroutineScope {
            getAttestationWithRetry(
                sessionManager = sessionManager,
                currentProvider = currentProvider,
                attestationKey = attestationKey
            )
        }
    }
}
