package app.concurrency

/**
 * Provides a launching function for async tasks and a function to cancel them.
 */
internal class SingletonRunnerHandles<T : Any?>(
    runner: SingletonRunner,
    block: suspend (T?) -> Unit
) {

    /**
     * Both handles wrap the same block, so the canceller stops what the launcher started.
     */
    val launcher: (T?) -> Unit =
        SingletonLauncher(
            runner,
            block
        )

    val canceller = CancelRunnerJob(
        runner,
        block
    )
}
