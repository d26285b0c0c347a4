// Stand-in for a CameraX internal class (package-private in the served CameraX view library) that the first commit's copied camera code names: only the members that code calls.
package app.preview

import android.util.Size
import android.view.SurfaceView
import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat

/** A preview shown in [mSurfaceView]: the camera's surface request is answered with its surface. */
class SurfaceViewImplementation(@JvmField val mSurfaceView: SurfaceView) {
    @JvmField val mSurfaceRequestCallback = SurfaceRequestCallback()

    inner class SurfaceRequestCallback {
        @JvmField var mSurfaceRequest: SurfaceRequest? = null
        /** The resolution the request asks for. */
        @JvmField var a: Size? = null
        @JvmField var mWasSurfaceProvided = false

        /** A request not answered yet is told no surface will come. */
        fun cancelPreviousRequest() {
            val request = mSurfaceRequest ?: return
            if (!mWasSurfaceProvided) request.willNotProvideSurface()
            mSurfaceRequest = null
        }

        /** Provides the view's surface when it exists at the requested size; true once provided. */
        fun tryToComplete(): Boolean {
            val request = mSurfaceRequest ?: return false
            val size = a ?: return false
            val surface = mSurfaceView.holder.surface
            val frame = mSurfaceView.holder.surfaceFrame
            if (mWasSurfaceProvided || !surface.isValid || frame.width() != size.width || frame.height() != size.height) return false
            request.provideSurface(surface, ContextCompat.getMainExecutor(mSurfaceView.context)) { }
            mWasSurfaceProvided = true
            return true
        }
    }
}
