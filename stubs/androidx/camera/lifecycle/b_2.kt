// Stand-in for the shrunk callback of CameraX's ProcessCameraProvider: resolves the initialisation completer.
package androidx.camera.lifecycle

import androidx.camera.core.CameraX
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.concurrent.futures.CallbackToFutureAdapter

class b_2(private val cameraX: CameraX, private val completer: CallbackToFutureAdapter.Completer<Any?>) : FutureCallback<Void?> {
    override fun onSuccess(result: Void?) {
        completer.set(null)
    }

    override fun onFailure(t: Throwable) {
        completer.setException(t)
    }
}
