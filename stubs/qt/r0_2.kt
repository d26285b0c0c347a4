// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its DispatchedTask; only the members the app calls.
package qt

import jobs.FailedResult

/** A task that resumes a continuation with its state: [i] reads the state, [e] its failure, [f] its value. */
abstract class r0_2<T> {
    abstract fun i(): Any?

    fun e(state: Any?): Throwable? = (state as? FailedResult)?.exception

    fun f(state: Any?): Any? = state
}
