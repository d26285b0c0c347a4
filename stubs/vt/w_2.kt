// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its ThreadContext helpers (shrunk form); only the members the app calls.
package vt

import dispatch.ThreadContextUtils
import kotlin.coroutines.CoroutineContext

/** Thread contexts of coroutines: [c] applies one, [a] restores the previous state. */
object w_2 {
    @JvmField
    val a_5: Any = ThreadContextUtils.NO_UPDATE

    fun c(context: CoroutineContext, countOrElement: Any?): Any? = ThreadContextUtils.updateThreadContext(context, countOrElement)

    fun a(context: CoroutineContext, oldState: Any?) = ThreadContextUtils.restoreThreadContext(context, oldState)
}
