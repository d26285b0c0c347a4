// Stand-in for a library's compiled lambda (error hand-off of a request subscription) under a
// shrunk name: only the members the app calls.
package requests

/** Hands [cause] to [onError]. */
class ErrorBlock(private val cause: Throwable?, private val onError: (Any?) -> Unit) : () -> Unit {
    override fun invoke() = onError(cause)
}
