/*
 * Runs a suspend block under a timeout of timeoutSeconds and logs its launch, completion or
 * timeout under taskKey.
 */
package app.concurrency

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Provides a wrapper which cancels a provided function if it isn't completed
 * before the given timeout has elapsed.
 */
internal class TimeoutWrapper(
    private val runner: SingletonRunner,
    private val taskKey: String,
    private val timeoutSeconds: Int,
    private val block: suspend () -> Unit
) {

    class TimeoutBlock(
        private val block: suspend () -> Unit
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            this.block()
        }
    }

    suspend fun run() {
        runner.logger.info("Launching $taskKey with ${timeoutSeconds}s timeout")
        // withTimeoutOrNull gives null on timeout and Unit otherwise, so non-null means the block
        // finished; for example, 30 seconds becomes 30000 ms.
        val didComplete = withTimeoutOrNull(timeoutSeconds * 1000L) {
            val timeoutBlock = TimeoutBlock(block)
            timeoutBlock.invoke()
        }
        if (didComplete != null) {
            runner.logger.info("Completed $taskKey")
        } else {
            runner.logger.warn("Timed out on $taskKey")
        }
    }
}
