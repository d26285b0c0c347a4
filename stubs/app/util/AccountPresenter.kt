// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its writer() coroutine helper; only the members the app calls.
package app.util

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteWriteChannel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AccountPresenter {
    /** A channel filled by [block] in a coroutine of [scope]; [job] is that coroutine. */
    class Writer(val channel: ByteChannel, val job: Job)

    fun launchWriter(scope: CoroutineScope, context: CoroutineContext, autoFlush: Boolean, block: suspend (ByteWriteChannel) -> Unit): Writer {
        val channel = ByteChannel(autoFlush)
        val job = scope.launch(context) {
            try {
                block(channel)
                channel.flushAndClose()
            } catch (e: Throwable) {
                channel.cancel(e)
            }
        }
        return Writer(channel, job)
    }
}
