// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.callbacks2

import app.ui2.CameraEventListener
import java.util.concurrent.Executor

/** Holds the camera listeners in [listenerSet], each called on its own executor. */
class ActionCardAdapter {
    val listenerSet = ListenerSet()

    class ListenerSet {
        val listeners: MutableSet<CameraEventListener> = LinkedHashSet()
        val executors: MutableMap<CameraEventListener, Executor> = HashMap()
    }
}
