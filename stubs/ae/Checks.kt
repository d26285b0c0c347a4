// Stand-ins for library helpers under shrunk names (CameraX/Guava internals) that the copied CallbackDispatcher names.
package ae

import java.util.concurrent.Executor

object n0 {
    /** Runs each task on the calling thread. */
    @JvmStatic
    fun s(): Executor = Executor { it.run() }
}

object q0_2 {
    /** Throws IllegalStateException with [message] when [condition] is false. */
    @JvmStatic
    fun e(message: String, condition: Boolean) = check(condition) { message }
}
