// Stand-in for WorkManager's TaskExecutor (androidx.work.impl.utils.taskexecutor), not served
// here, under its shrunk name: the type only, as the constraint trackers take it.
package tasks

import java.util.concurrent.Executor

/** Runs the trackers' work off the main thread. */
interface TaskExecutor {
    val backgroundExecutor: Executor
}
