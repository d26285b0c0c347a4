// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its deferred camera-control runnable; only the members the app calls.
package app.callbacks2

/** Runs the work a camera control deferred while it was inactive. */
class j_2(private val control: z.c_2.Control, private val kind: Int) : Runnable {
    override fun run() = control.runDeferred()
}
