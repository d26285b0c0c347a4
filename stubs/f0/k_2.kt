// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package f0

/** A YUV-to-JPEG processor whose close completes [i]; [b] guards it. */
class k_2 {
    @JvmField
    val b = Any()

    @JvmField
    var i: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>? = null
}
