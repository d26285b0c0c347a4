// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camera.impl

import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicInteger

/** A surface handed to the camera, counted while it lives; [terminationFuture] completes when it is released. */
open class TrackedSurface {
    val lock = Any()
    var closed = false
    var useCount = 0
    private var terminationCompleter: CallbackToFutureAdapter.Completer<Void?>? = null
    val terminationFuture: ListenableFuture<Void?> = CallbackToFutureAdapter.getFuture { completer ->
        terminationCompleter = completer
        "TrackedSurface-termination"
    }

    /** Closes the surface; once unused it terminates. */
    fun close() {
        synchronized(lock) {
            closed = true
            if (useCount == 0) terminationCompleter?.set(null)
        }
    }

    fun printDebugCounts(totalCount: Int, useCount: Int, message: String) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$totalCount, used_surfaces=$useCount]($this)")
    }

    companion object {
        val totalCount = AtomicInteger()
        val usedCount = AtomicInteger()
    }
}
