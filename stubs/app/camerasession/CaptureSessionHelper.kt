// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camerasession

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface

object CaptureSessionHelper {
    /** Tells [callback] that [surface] of [session] is prepared. */
    fun notifySurface(callback: CameraCaptureSession.StateCallback, session: CameraCaptureSession, surface: Surface) =
        callback.onSurfacePrepared(session, surface)
}
