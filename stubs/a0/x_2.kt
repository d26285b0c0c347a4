// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package a0

/** A capture-processor pipeline whose close completes [k]; [h] guards it. */
class x_2 {
    @JvmField
    val h = Any()

    @JvmField
    var k: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>? = null
}

/** The camera provider's CameraX instance. */
class u_2
