// Stand-in for a Firebase internal step under a shrunk name that the first commit's copied Firebase code names (private in the served library): only the members that code calls.
package crashlytics

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor

object Utils {
    /** Runs [callable] and completes [source] with the task it returns, or with its failure. */
    @Suppress("UNCHECKED_CAST")
    fun e(callable: Callable<*>, executor: Executor, source: TaskCompletionSource<*>) {
        val target = source as TaskCompletionSource<Any?>
        try {
            (callable.call() as Task<Any?>).continueWith(executor) { task ->
                if (task.isSuccessful) {
                    target.setResult(task.result)
                } else {
                    task.exception?.let { target.setException(it) }
                }
            }
        } catch (e: Exception) {
            target.setException(e)
        }
    }

    /** Lets the thread waiting on [latch] go on once [task] has finished. */
    @Suppress("UNUSED_PARAMETER")
    fun c(latch: java.util.concurrent.CountDownLatch, task: Task<*>): Any? {
        latch.countDown()
        return null
    }
}
