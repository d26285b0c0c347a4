package app.concurrency

import kotlinx.coroutines.launch

/**
 * @private
 *
 * Provides a function to launch an async task.
 */
internal class SingletonLauncher<T : Any?>(
    private val runner: SingletonRunner,
    private val block: suspend (T?) -> Unit
) : (T?) -> Unit {

    /**
     * Each launched run is abandoned after 30 seconds.
     */
    private val timeoutSeconds = 30

    /**
     * Takes an [input], constructs an async task with that input and starts it, unless a task
     * for the same block is still in flight.
     */
    override fun invoke(input: T?) {
        val timeout = timeoutSeconds
        val runBlock = RunSingletonBlock(block, input)
        val taskName = SingletonRunner.taskName(block)
        val jobs = runner.jobs
        val existingJob = jobs[block]
        // A completed or cancelled job no longer blocks; the new launch overwrites its map entry.
        if (existingJob != null && !existingJob.isCompleted && !existingJob.isCancelled) {
            runner.logger.info("Skipping running ${taskName} as in-flight")
        } else {
            // Runs on the runner's IO dispatcher under its supervisor job, so one failing task
            // does not cancel others.
            jobs[block] = runner.launch {
                val wrapped = TimeoutWrapper(runner, taskName, timeout) {
                    runBlock.run()
                }
                wrapped.run()
            }
        }
    }
}
