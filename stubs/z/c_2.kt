// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its camera-control active state; only the members the app calls.
package z

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.Executor

/**
 * Whether a camera control is active ([a]); [b] marks work deferred until it is, [c] is the
 * control and [g] a caller waiting for the control's result.
 */
class c_2(@JvmField val c: Control) {
    @JvmField
    var a = false

    @JvmField
    var b = false

    @JvmField
    var g: CallbackToFutureAdapter.Completer<Any?>? = null

    /** A camera control whose work runs on [c]; [runDeferred] does the work deferred while it was inactive. */
    abstract class Control(@JvmField val c: Executor) {
        abstract fun runDeferred()
    }
}
