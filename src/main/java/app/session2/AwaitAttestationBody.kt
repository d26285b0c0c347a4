/*
 * Runs the retrying attestation fetch inside a child coroutine scope. It returns the token string
 * it yields, or lets its final failure propagate to the caller.
 */
package app.session2

import app.network.AuthSessionHandler
import kotlinx.coroutines.coroutineScope

// SessionManagerImpl$awaitAttestation$2
internal suspend fun awaitAttestationBody(
    sessionManager: SessionManagerImpl,
    attestationProvider: AuthSessionHandler,
    attestationKey: String
): String = coroutineScope {


    getAttestationWithRetry(
        sessionManager = sessionManager,
        currentProvider = attestationProvider,
        attestationKey = attestationKey
    )

}
