/*
 * Supplies the RunnerContext dispatchers from kotlinx Dispatchers: IO for background work, Main
 * for main-thread delivery.
 */
package app.concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class RunnerContextImpl : RunnerContext {
    override val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main
}
