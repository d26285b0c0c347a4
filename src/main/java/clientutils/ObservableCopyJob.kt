/*
 * Copies a Ktor read channel into a write channel through a pooled buffer. After each chunk it
 * reports the running byte count and the expected total to a callback. At the end it closes the
 * destination with the source's close cause, so a failed source also fails the destination.
 */
package clientutils

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.pool.ByteArrayPool
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully

internal class ObservableCopyJob(
    private val limit: Long?,
    private val channel: ByteReadChannel,
    private val callback: suspend (Long, Long) -> Unit,
) {
    suspend fun copyTo(other: ByteWriteChannel) {
        val buffer = ByteArrayPool.borrow()
        try {
            var copied = 0L
            // A null limit is reported as -1, so the callback always gets a number.
            val max = limit ?: -1L

            while (!channel.isClosedForRead) {
                val count = channel.readAvailable(buffer, 0, buffer.size)
                // A negative count means the source reached end of input.
                if (count < 0) break
                other.writeFully(buffer, 0, count)
                copied += count.toLong()
                // For example, chunks of 4 and 6 bytes with a limit of 10 report (4, 10) and then
                // (10, 10).
                callback(copied, max)
            }

            val cause = channel.closedCause
            other.close(cause)
            // Report progress once even when nothing was copied.
            if (cause == null && copied == 0L) {
                callback(copied, max)
            }
        } finally {
            // The buffer goes back to the pool even if a write or the callback throws.
            ByteArrayPool.recycle(buffer)
        }
    }
}
