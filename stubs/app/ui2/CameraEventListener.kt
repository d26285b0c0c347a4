// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.ui2

import app.util.CameraStateUpdate

/** Told about a camera's events; each method does nothing unless overridden. */
interface CameraEventListener {
    fun onCameraState(state: CameraStateUpdate) {}

    fun onCameraEvent(event: CameraEvent) {}
}
