// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package j

import androidx.concurrent.futures.CallbackToFutureAdapter

/** Runs a camera control's deferred step [kind], completing [completer] when done. */
class q_2(@JvmField val kind: Int, @JvmField val control: app.callbacks2.l_2, @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>) : Runnable {
    override fun run() {
        control.pendingUpdate = completer
    }
}
