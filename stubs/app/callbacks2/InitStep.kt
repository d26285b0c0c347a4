// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its ProcessCameraProvider initialisation step; only the members the app calls.
package app.callbacks2

import androidx.camera.core.CameraX
import androidx.camera.core.impl.utils.futures.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture

/** After the previous shutdown, starts initialising [cameraX]. */
class InitStep(private val cameraX: CameraX, private val kind: Int) : AsyncFunction<Void?, Void?> {
    override fun apply(input: Void?): ListenableFuture<Void?> = cameraX.initializeFuture
}
