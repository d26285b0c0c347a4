// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its ThreadContext helpers; only the members the app calls.
package dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Applies a coroutine context's thread-context element around a resume and restores it afterwards. */
@Suppress("UNCHECKED_CAST")
object ThreadContextUtils {
    @JvmField
    val NO_UPDATE = Any()

    fun threadContextElement(context: CoroutineContext): ThreadContextElement<Any?>? =
        context.fold(null as ThreadContextElement<Any?>?) { found, element -> found ?: element as? ThreadContextElement<Any?> }

    /** The thread's previous state, or [NO_UPDATE] when [countOrElement] is no element. */
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        val element = countOrElement as? ThreadContextElement<Any?> ?: return NO_UPDATE
        return element.updateThreadContext(context)
    }

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState !== NO_UPDATE) threadContextElement(context)?.restoreThreadContext(context, oldState)
    }
}
