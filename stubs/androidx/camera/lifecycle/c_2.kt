// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package androidx.camera.lifecycle

/** The process camera provider: [e] its CameraX instance once set up. */
class c_2 {
    @JvmField
    var e: a0.u_2? = null

    companion object {
        @JvmField
        val f = c_2()
    }
}
