package app.tasks

import java.util.concurrent.Executor

/**
 * Runs each command immediately on the calling thread.
 */
object DirectExecutor : Executor {
    /**
     * The command runs before execute returns, on whichever thread calls it.
     */
    override fun execute(command: Runnable) = command.run()
}
