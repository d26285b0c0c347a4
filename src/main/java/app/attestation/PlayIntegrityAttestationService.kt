package app.attestation

import android.app.Activity
import app.booking.Logger2
import app.callbacks2.MultiCallback
import app.network.AttestationFailureDetails
import app.network.AuthSessionHandler
import app.session2.AttestationFailureCallback
import app.session2.AttestationResumeCallback
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest

/**
 * Attests the device with Play Integrity (state 2) for the given Google Cloud project: the nonce
 * goes into an integrity token request and the token comes back through onResume. Each start
 * counts as one attempt until [reset].
 */
class PlayIntegrityAttestationService(
    private val cloudProjectNumber: String,
    private val currentActivity: () -> Activity,
) : AuthSessionHandler {

    val logger = Logger2("PlayIntegrityAttestationService")

    private var attempts = 0

    override fun startAttestation(token: String, onResume: AttestationResumeCallback, onFailure: AttestationFailureCallback) {
        attempts++
        val request = IntegrityTokenRequest.builder()
            .setNonce(token)
            .setCloudProjectNumber(cloudProjectNumber.toLong())
            .build()
        IntegrityManagerFactory.create(currentActivity())
            .requestIntegrityToken(request)
            .addOnSuccessListener { onResume(it.token()) }
            .addOnFailureListener(MultiCallback(4, this, { reason: Any? -> onFailure(AttestationFailureDetails(reason as Int)) }))
    }

    override fun getState(): Int = 2

    override fun reset() {
        attempts = 0
    }

    override fun getRetryCount(): Int = attempts
}
