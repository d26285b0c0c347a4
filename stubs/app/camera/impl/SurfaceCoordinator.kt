// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camera.impl

/** Surfaces a camera session waits for. */
class SurfaceCoordinator {
    /** A surface not provided yet; it counts as ready once [onSurfaceReady] runs. */
    class PendingSurface {
        var isReady = false
            private set

        fun onSurfaceReady() {
            isReady = true
        }
    }
}
