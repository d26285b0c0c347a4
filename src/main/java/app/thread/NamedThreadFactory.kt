package app.thread

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(
    /**
     * Name given to created threads.
     */
    val name: String,
    /**
     * Daemon flag for created threads.
     */
    val daemon: Boolean,
) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        // Every thread gets the same name. Daemon threads do not keep the JVM running.
        return Thread(runnable, name).apply {
            isDaemon = daemon
        }
    }
}
