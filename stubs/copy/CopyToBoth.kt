// Stand-ins for ktor's copy-to-both-channels coroutine (internal in the served library): reads a channel and writes each chunk to two.
package copy

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.a_2
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.CoroutineScope

/** Copies [source] into [first] and [second] until [source] ends. */
class CopyToBothBlock(
    private val source: ByteReadChannel,
    private val first: a_2,
    private val second: a_2,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val buffer = ByteArray(4096)
        while (true) {
            val count = source.readAvailable(buffer, 0, buffer.size)
            if (count < 0) break
            first.g(buffer, count)
            second.g(buffer, count)
        }
    }
}

/** Closes [first] and [second] when the copy ends, with its failure if it failed. */
class CopyToBothCompletion(private val first: a_2, private val second: a_2) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            first.channel.close()
            second.channel.close()
        } else {
            first.channel.cancel(cause)
            second.channel.cancel(cause)
        }
    }
}
