package app.dispatch

/**
 * Holder of the scoped runner that [TaskRunnable] releases once its task has run.
 */
object TaskExecutors {
    fun interface ScopedRunner {
        fun release()
    }
}
