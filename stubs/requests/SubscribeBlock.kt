// Stand-in for a library's compiled lambda (collecting a request flow) under a shrunk name:
// only the members the app calls.
package requests

import app.flow.RequestFlow

/** Collects [flow], handing each value to [onSuccess] and a failure to [onError]. */
class SubscribeBlock(private val flow: RequestFlow<*>, private val onSuccess: (Any?) -> Unit, private val onError: (Any?) -> Unit) :
    suspend () -> Unit {
    override suspend fun invoke() {
        try {
            flow.collect { onSuccess(it) }
        } catch (e: Throwable) {
            onError(e)
        }
    }
}
