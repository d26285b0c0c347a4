// Stand-in for a CameraX internal class (package-private in the served CameraX view library) that the first commit's copied camera code names: only the members that code calls.
package app.preview

import androidx.camera.core.SurfaceRequest
import com.google.common.util.concurrent.ListenableFuture

/** A preview shown in a texture view: the request being served and who to tell when its surface is free. */
class TextureViewImplementation {
    @JvmField var mSurfaceRequest: SurfaceRequest? = null
    @JvmField var mSurfaceReleaseFuture: ListenableFuture<SurfaceRequest.Result>? = null
    @JvmField var mOnSurfaceNotInUseListener: OnSurfaceNotInUseListener? = null

    fun interface OnSurfaceNotInUseListener {
        fun onSurfaceNotInUse()
    }
}
