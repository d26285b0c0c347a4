// Stand-in for a CameraX internal class (package-private in the served CameraX view library) that the first commit's copied camera code names: only the members that code calls.
package app.preview

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.ui2.CameraEventListener

/** Waits until [observer]'s camera delivers its first frame; frames arrive at once here. */
class PreviewStreamWaiter(
    private val observer: PreviewStreamStateObserver,
    private val cameraInfo: Any?,
    private val callbacksToClear: MutableList<CameraEventListener>,
    private val kind: Int,
) : CallbackToFutureAdapter.Resolver<Void?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void?>): Any {
        completer.set(null)
        return "waitForCaptureResult"
    }
}
