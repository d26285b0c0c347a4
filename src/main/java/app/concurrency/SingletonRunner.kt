/*
 * Holds the shared coroutine scope, logger and block-to-job map that the launcher and canceller
 * use to skip starting a block whose job is still running.
 */
package app.concurrency

import app.booking.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * SingletonRunner is a wrapper for running coroutines in a global context.
 */
class SingletonRunner(
    context: RunnerContextImpl
) : CoroutineScope {
    private val context: RunnerContext = context

    /**
     * A SupervisorJob keeps one failing child from cancelling the scope or its sibling jobs.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = this.context.ioDispatcher + job

    internal val logger = Logger("SingletonRunner")

    /**
     * Keyed by the block object; entries are never removed here, only replaced when the launcher
     * starts a new job.
     */
    internal val jobs: LinkedHashMap<Any, Job> = linkedMapOf()

    companion object {
        internal fun <T : Any?> taskName(block: suspend (T?) -> Unit): String {
            // Falls back to the class's toString, then strips the "class " prefix and the
            // no-reflection suffix to keep log names short.
            val simpleName: String? = block::class.simpleName
            return (simpleName ?: block::class.toString())
                .replace("class ", "")
                .replace(" (Kotlin reflection is not available)", "")
        }
    }
}
