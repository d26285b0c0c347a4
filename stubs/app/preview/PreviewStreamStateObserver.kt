// Stand-in for a CameraX internal class (package-private in the served CameraX view library) that the first commit's copied camera code names: only the members that code calls.
package app.preview

import androidx.camera.core.CameraInfo
import androidx.camera.view.PreviewView
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture

/** Follows a camera's state and publishes the preview's stream state in [previewStreamState]. */
class PreviewStreamStateObserver(
    @JvmField val mCameraInfoInternal: CameraInfo?,
    val previewStreamState: MutableLiveData<PreviewView.StreamState>,
) {
    @JvmField var mHasStartedPreviewStreamFlow = false
    @JvmField var mFlowFuture: ListenableFuture<*>? = null

    /** Publishes [streamState] unless it is already the current one. */
    fun updatePreviewStreamState(streamState: PreviewView.StreamState) {
        if (previewStreamState.value != streamState) {
            previewStreamState.postValue(streamState)
        }
    }
}
