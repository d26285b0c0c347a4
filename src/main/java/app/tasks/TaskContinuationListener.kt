/*
 * Connects a finished Task to a suspended coroutine: onComplete resumes the continuation with the
 * result or the exception, or cancels it. await registers this listener on DirectExecutor, so the
 * coroutine resumes from the thread that completes the task.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the suspended [continuation] with the outcome of the finished [Task].
 */
class TaskContinuationListener<TResult>(
    val continuation: CancellableContinuation<TResult>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        val exception = task.exception
        when {
            exception != null -> continuation.resumeWithException(exception)
            // cancel(null) cancels the coroutine with a default CancellationException.
            task.isCanceled -> continuation.cancel(null)
            else -> continuation.resume(task.result)
        }
    }
}
