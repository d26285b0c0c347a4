// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package androidx.camera.view

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.atomic.AtomicReference

/** The texture-view preview: [k] completes on its next frame. */
class e_2 {
    @JvmField
    val k = AtomicReference<CallbackToFutureAdapter.Completer<Any?>?>()
}

/** Posts the preview stream state to the preview view. */
fun interface a_2 {
    fun a(state: PreviewView.StreamState)
}
