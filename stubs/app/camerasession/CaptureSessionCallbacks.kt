// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camerasession

import android.hardware.camera2.CameraCaptureSession

object CaptureSessionCallbacks {
    /** Holds the state [callback] of a capture session. */
    class CaptureCallbackHolder(val callback: CameraCaptureSession.StateCallback)
}
