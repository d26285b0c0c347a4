/*
 * Turns a failure callback into an exception thrown at the suspended attestation caller.
 */
package app.session2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class AttestationFailureCallback(
    private val continuation: Continuation<String>
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
