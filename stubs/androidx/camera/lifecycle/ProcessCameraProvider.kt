// Camera stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle): there is
// no camera under Robolectric, so binding use cases opens none. Instead each bound ImageAnalysis is
// handed one frame read from the image file named by the system property "app.camera.frame"
// (no property: no frame, as a camera that sees nothing). Only the members the app calls.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.UseCase
import androidx.camera.core.feedStandInFrame
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.io.File

class ProcessCameraProvider private constructor() {
    // The initialisation lock and the future of the last shutdown (none yet).
    @JvmField val a = Any()
    @JvmField val c: ListenableFuture<Void?> = Futures.immediateFuture(null)

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        val frame = System.getProperty("app.camera.frame")?.let(::File)?.takeIf { it.isFile } ?: return
        useCases.filterIsInstance<ImageAnalysis>().forEach { feedStandInFrame(it, frame) }
    }

    fun unbindAll() {}

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
