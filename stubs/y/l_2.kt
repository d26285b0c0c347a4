// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package y

/** Waits for the repeating request to start; [d] completes then. */
class l_2 {
    @JvmField
    var d: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>? = null
}
