// Stand-in for a CameraX internal class (package-private in the served CameraX view library) that the first commit's copied camera code names: only the members that code calls.
package app.preview

import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.view.PreviewView
import app.ui2.CameraEventListener

/** Ends [observer]'s stream flow: the flow future is cleared and, on failure, the stream goes idle. */
class PreviewStreamCallback(
    private val observer: PreviewStreamStateObserver,
    private val callbacksToClear: MutableList<CameraEventListener>,
    private val cameraInfo: Any?,
) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        observer.mFlowFuture = null
    }

    override fun onFailure(t: Throwable) {
        observer.mFlowFuture = null
        callbacksToClear.clear()
        observer.updatePreviewStreamState(PreviewView.StreamState.IDLE)
    }
}
