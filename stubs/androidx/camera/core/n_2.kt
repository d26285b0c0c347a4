// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package androidx.camera.core

/** A processing image reader whose close completes [k]; [a] guards it. */
class n_2 {
    @JvmField
    val a = Any()

    @JvmField
    var k: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>? = null

    /** Hears when processing is done. */
    interface e_2 {
        fun apply(t: Any?): Any?
    }
}

object h_2 {
    object h_3 {
        /** Turns an input into a future result. */
        interface b_2 {
            fun apply(t: Any?): Any?
        }
    }
}
