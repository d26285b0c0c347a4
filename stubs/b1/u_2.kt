// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package b1

object u_2 {
    /** The name of a capture-session state. */
    @JvmStatic
    fun d(state: Int): String = when (state) {
        1 -> "UNINITIALIZED"
        2 -> "SESSION_INITIALIZED"
        3 -> "ON_CAPTURE_SESSION_STARTED"
        4 -> "ON_CAPTURE_SESSION_ENDED"
        5 -> "CLOSED"
        else -> "null"
    }
}
