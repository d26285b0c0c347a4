/*
 * Suspends the coroutine until a Play services Task finishes, returning its result, rethrowing its
 * failure or throwing CancellationException; a task that has already completed is answered at once
 * without suspending.
 */
package app.tasks

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

/**
 * Non-blocking wait for the [Task] to complete.
 */
suspend fun <T> Task<T>.await(): T =
    if (isComplete) {
        // The failure is checked before cancellation, so a task with an exception always rethrows
        // it.
        val failure = exception
        when {
            failure != null -> throw failure
            isCanceled -> throw CancellationException("Task $this was cancelled normally.")
            else -> result
        }
    } else {
        suspendCancellableCoroutine { continuation ->
            addOnCompleteListener(DirectExecutor, TaskContinuationListener(continuation))
        }
    }
