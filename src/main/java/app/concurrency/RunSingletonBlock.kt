package app.concurrency

/**
 * @private
 *
 * Provides a wrapper class to facilitate passing blocks to Async.
 */
internal class RunSingletonBlock<T : Any?>(
    private val block: suspend (T?) -> Unit,
    private val input: T?
) {
    /**
     * Invokes the block.
     */
    suspend fun run() {
        // Input may be null; the block itself must handle that.
        this.block.invoke(input)
    }
}
