// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its CoroutineContext undispatched-completion helper; only the members the app calls.
package qt

import jobs.ContinuationHelper
import jobs.UndispatchedCompletion
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object a0_2 {
    /** The undispatched coroutine in [completion]'s chain, given [oldValue] to restore; null if none. */
    fun c(completion: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCompletion? =
        ContinuationHelper.updateUndispatchedCompletion(completion, context, oldValue)
}
