// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package e0

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

object f_2 {
    /** Completes [completer] with [future]'s outcome; cancelling the completer cancels [future] only when [propagateCancel]. */
    @JvmStatic
    fun g(propagateCancel: Boolean, future: ListenableFuture<*>, completer: CallbackToFutureAdapter.Completer<Any?>, executor: Executor) {
        future.addListener({
            try {
                completer.set(future.get())
            } catch (e: java.util.concurrent.ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: java.util.concurrent.CancellationException) {
                completer.setCancelled()
            }
        }, executor)
        if (propagateCancel) completer.addCancellationListener({ future.cancel(true) }, executor)
    }
}
