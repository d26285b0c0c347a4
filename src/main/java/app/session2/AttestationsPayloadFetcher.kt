/*
 * Collects client attestations for one nonce. It starts three concurrent lookups in a coroutine
 * scope, and each one fetches with the first manager attestation service in a given state. The
 * three results are bundled into one payload.
 */
package app.session2

import core.manager.sessions.AttestationsPayload
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AttestationsPayloadFetcher(
    private val manager: SessionManagerImpl,
    private val nonce: String,
) {

    // Attestation service states: 1 = SafetyNet, 2 = Play Integrity, 3 = device check
    suspend fun fetch(): AttestationsPayload = coroutineScope {
        val safetyNetDeferred = async {
                // find takes the first match, so later services with the same state are ignored;
                // with no match this branch yields null and that payload field stays null.
                val session = manager.attestationServices.find {
                    it.getState() == 1
                } ?: return@async null
                manager.fetchClientAttestation(session, nonce)
        }

        val playIntegrityDeferred = async {
                val session = manager.attestationServices.find {
                    it.getState() == 2
                } ?: return@async null
                manager.fetchClientAttestation(session, nonce)
        }

        val deviceCheckDeferred = async {
                val session = manager.attestationServices.find {
                    it.getState() == 3
                } ?: return@async null
                manager.fetchClientAttestation(session, nonce)
        }

        // The awaits run in order, but all three fetches are already running; a failure in one
        // cancels the scope and fails fetch.
        val safetyNet = safetyNetDeferred.await()
        val playIntegrity = playIntegrityDeferred.await()
        val deviceCheck = deviceCheckDeferred.await()

        AttestationsPayload(
            playIntegrity = playIntegrity,
            safetyNet = safetyNet,
            deviceCheck = deviceCheck
        )
    }
}
