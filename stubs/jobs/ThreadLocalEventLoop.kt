// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its ThreadLocalEventLoop and EventLoop; only the members the app calls.
package jobs

/** Each thread's loop of unconfined resumes. */
object ThreadLocalEventLoop {
    private val loops = ThreadLocal.withInitial { EventLoop() }

    fun eventLoop(): EventLoop = loops.get()
}

/** Queues resumes that arrive while the thread is already resuming one, so they don't nest on the stack. */
class EventLoop {
    private var useCount = 0L
    private val unconfinedQueue = ArrayDeque<Runnable>()

    // Unconfined uses count in the high 32 bits.
    val isUnconfinedLoopActive: Boolean get() = useCount >= 1L shl 32

    fun incrementUseCount(unconfined: Boolean) {
        useCount += if (unconfined) 1L shl 32 else 1L
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= if (unconfined) 1L shl 32 else 1L
    }

    fun dispatchUnconfined(task: Runnable) {
        unconfinedQueue.addLast(task)
    }

    fun processUnconfinedEvent(): Boolean {
        val task = unconfinedQueue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }
}
