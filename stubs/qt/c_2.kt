// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its AwaitAll; only the members the app calls.
package qt

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Waits for all of [deferreds] (the compiled name of kotlinx.coroutines' private AwaitAll): each
 * deferred gets an [a_2] node; the continuation resumes with every result once the last one
 * completes, or with the first failure.
 */
class c_2<T>(private val deferreds: Array<out Deferred<T>>) {
    private val notCompletedCount = AtomicInteger(deferreds.size)

    inner class a_2(private val continuation: CancellableContinuation<List<T>>) : (Throwable?) -> Unit {
        /** The completion handle of the deferred this node watches. */
        lateinit var v: DisposableHandle

        /** Releases every node's handle when the wait ends early; set once all nodes exist. */
        @Volatile
        var x: b_2? = null

        @OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
        override fun invoke(cause: Throwable?) {
            if (cause != null) {
                val token = continuation.tryResumeWithException(cause)
                if (token != null) {
                    continuation.completeResume(token)
                    x?.d()
                }
            } else if (notCompletedCount.decrementAndGet() == 0) {
                continuation.resume(deferreds.map { it.getCompleted() })
            }
        }
    }

    /** Disposes the completion handles of all [nodes]. */
    class b_2(private val nodes: Array<out c_2<*>.a_2>) {
        fun d() {
            for (node in nodes) node.v.dispose()
        }
    }
}
