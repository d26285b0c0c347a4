// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its DispatchedContinuation; only the members the app calls.
package dispatch

import jobs.FailedResult
import jobs.SuccessfulResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A continuation resumed through [dispatcher]: a result waiting for its dispatch is kept in [state]
 * and handed to [continuation] when the dispatcher runs this.
 */
class CancellableContinuation<T>(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<T>,
) : Continuation<T>, Runnable {
    override val context: CoroutineContext get() = continuation.context

    @JvmField
    var state: Any? = null

    @JvmField
    var resumeMode: Int = 0

    @JvmField
    val countOrElement: Any? = ThreadContextUtils.threadContextElement(continuation.context)

    override fun resumeWith(result: Result<T>) {
        if (!dispatcher.isDispatchNeeded(context)) return continuation.resumeWith(result)
        state = result.exceptionOrNull()?.let { FailedResult(it, false) } ?: result.getOrNull()
        resumeMode = 0
        dispatcher.dispatch(context, this)
    }

    /** A result that came after cancellation goes to its cancellation handler. */
    fun cancelCompletedResult(takenState: Any?, cause: Throwable) {
        (takenState as? SuccessfulResult)?.onCancellation?.invoke(cause)
    }

    fun handleFatalException(exception: Throwable, finallyException: Throwable?) {
        finallyException?.let { exception.addSuppressed(it) }
        val handler = context[CoroutineExceptionHandler] ?: throw exception
        handler.handleException(context, exception)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val taken = state
        state = null
        continuation.resumeWith(
            when (taken) {
                is FailedResult -> Result.failure(taken.exception)
                is SuccessfulResult -> Result.success(taken.result as T)
                else -> Result.success(taken as T)
            }
        )
    }
}
