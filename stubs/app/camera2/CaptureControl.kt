// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camera2

import android.hardware.camera2.TotalCaptureResult
import app.ui2.CameraEventListener

/** A camera's capture control: its registered capture callbacks and its session updates. */
class CaptureControl {
    val captureCallbackSet = CaptureCallbackSet()

    private var sessionUpdateId = 0L

    /** Asks for the session to be updated; the id names that update. */
    fun updateSessionConfig(): Long = ++sessionUpdateId

    /** The capture callbacks, kept both as callbacks and as listeners. */
    class CaptureCallbackSet {
        val callbacks: MutableSet<CameraEventListener> = LinkedHashSet()
        val listeners: MutableSet<CameraEventListener> = LinkedHashSet()
    }

    /** Trackers waiting for a capture result that matches them. */
    class CaptureResultListeners {
        val trackers: MutableSet<CaptureResultTracker> = LinkedHashSet()
    }

    /** Waits for one capture result. */
    fun interface CaptureResultTracker {
        fun matches(result: TotalCaptureResult): Boolean
    }
}
