package app.concurrency

/**
 * Provides a function to cancel the async task launched for the block.
 */
internal class CancelRunnerJob<T : Any?>(
    private val runner: SingletonRunner,
    private val block: suspend (T?) -> Unit
) : () -> Unit {

    /**
     * Attempts to cancel the async task associated with the block.
     */
    override fun invoke() {
        val taskName = SingletonRunner.taskName(block)
        runner.logger.info("Attempting to cancel $taskName")
        // Jobs are keyed by the block instance, so only this same block object reaches its task.
        val job = runner.jobs[block]
        // With no recorded job there is nothing to cancel.
        job?.cancel(null)
    }
}
