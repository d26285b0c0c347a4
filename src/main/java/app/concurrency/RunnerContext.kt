package app.concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Provides the coroutine dispatchers used to run tasks.
 */
interface RunnerContext {
    /**
     * Provides a dispatcher which schedules coroutines to run on the main thread.
     */
    val dispatcher: MainCoroutineDispatcher
    
    /**
     * Provides a dispatcher for background work.
     */
    val ioDispatcher: CoroutineDispatcher
}
