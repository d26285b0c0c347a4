package app.attestation

import android.app.Activity
import app.booking.Logger2
import app.callbacks2.MultiCallback
import app.network.AttestationFailureDetails
import app.network.AuthSessionHandler
import app.session2.AttestationFailureCallback
import app.session2.AttestationResumeCallback
import com.google.android.gms.safetynet.SafetyNet
import uk.co.icectoc.customer.R

/**
 * Attests the device with SafetyNet (state 1): the nonce goes to SafetyNet from the current
 * activity and the signed result comes back through onResume. Each start counts as one attempt
 * until [reset].
 */
class SafetyNetAttestationService(private val currentActivity: () -> Activity) : AuthSessionHandler {

    val logger = Logger2("SafetyNetAttestationService")

    private var attempts = 0

    override fun startAttestation(token: String, onResume: AttestationResumeCallback, onFailure: AttestationFailureCallback) {
        attempts++
        val activity = currentActivity()
        SafetyNet.getClient(activity)
            .attest(token.toByteArray(), activity.getString(R.string.google_api_key))
            .addOnSuccessListener { onResume(it.jwsResult.orEmpty()) }
            .addOnFailureListener(MultiCallback(5, this, { reason: Any? -> onFailure(AttestationFailureDetails(reason as Int)) }))
    }

    override fun getState(): Int = 1

    override fun reset() {
        attempts = 0
    }

    override fun getRetryCount(): Int = attempts
}
