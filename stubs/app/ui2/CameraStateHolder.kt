// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.ui2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** A camera's state, published through [liveData]. */
class CameraStateHolder(val liveData: MutableLiveData<Any?>) {
    /** Watches the camera's state for [observer] while [active]. */
    abstract class LiveDataObserver : Observer<Any?> {
        val active = java.util.concurrent.atomic.AtomicBoolean(true)
        lateinit var observer: Any
    }

    /** One published state: its [value], or the [error] that replaced it. */
    class Result(val value: Any?, val error: Throwable?)
}
