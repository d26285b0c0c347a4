// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its UndispatchedCoroutine helpers; only the members the app calls.
package jobs

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** A coroutine started undispatched, which restores the thread context itself when it completes. */
interface UndispatchedCompletion {
    fun saveThreadContext(context: CoroutineContext, oldValue: Any?)

    /** False when the coroutine keeps the saved context to restore itself. */
    fun clearThreadContext(): Boolean
}

object ContinuationHelper {
    /** The undispatched coroutine in [completion]'s caller chain, given [oldValue] to restore; null if there is none. */
    fun updateUndispatchedCompletion(completion: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCompletion? {
        var frame: CoroutineStackFrame? = completion as? CoroutineStackFrame
        while (frame != null) {
            if (frame is UndispatchedCompletion) {
                frame.saveThreadContext(context, oldValue)
                return frame
            }
            frame = frame.callerFrame
        }
        return null
    }
}
