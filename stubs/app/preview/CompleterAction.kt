// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its surface-request completer; only the members the app calls.
package app.preview

import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer

/** Completes [completer] with the surface request's result once the surface is no longer in use. */
class CompleterAction(private val completer: CallbackToFutureAdapter.Completer<Any?>, private val kind: Int) :
    Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        completer.set(result)
    }
}
