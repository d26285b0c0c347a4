/*
 * Resumes the suspended attestation caller with the token string passed to this success callback.
 */
package app.session2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AttestationResumeCallback(
    private val continuation: Continuation<String>
) : Function1<String, Unit> {
    override fun invoke(result: String) {
        continuation.resume(result)
    }
}
