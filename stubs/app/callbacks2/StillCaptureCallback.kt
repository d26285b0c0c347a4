// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its still-capture request callback; only the members the app calls.
package app.callbacks2

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure
import androidx.camera.core.impl.CameraCaptureResult
import androidx.concurrent.futures.CallbackToFutureAdapter

/** Resolves [completer] when the still capture completes, fails or is cancelled. */
class StillCaptureCallback(private val completer: CallbackToFutureAdapter.Completer<Any?>) : CameraCaptureCallback() {
    override fun onCaptureCompleted(captureConfigId: Int, cameraCaptureResult: CameraCaptureResult) {
        completer.set(null)
    }

    override fun onCaptureFailed(captureConfigId: Int, failure: CameraCaptureFailure) {
        completer.setException(
            ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "Capture request failed with reason " + failure.reason, null)
        )
    }

    override fun onCaptureCancelled(captureConfigId: Int) {
        completer.setException(
            ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "Capture request is cancelled because camera is closed", null)
        )
    }
}
