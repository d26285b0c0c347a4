/*
 * Contract for starting a token attestation that reports through resume and failure callbacks,
 * plus state, reset and retry-count queries.
 */
package app.network

import app.session2.AttestationFailureCallback
import app.session2.AttestationResumeCallback

interface AuthSessionHandler {
    fun startAttestation(token: String, onResume: AttestationResumeCallback, onFailure: AttestationFailureCallback)

    fun getState(): Int

    fun reset()

    fun getRetryCount(): Int
}
