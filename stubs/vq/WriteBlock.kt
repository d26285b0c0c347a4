// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its WriteChannelContent write lambda; only the members the app calls.
package vq

import io.ktor.utils.io.ByteWriteChannel

/** Writes [content] into the channel it is given. */
class WriteBlock(private val content: dr.b_2.d_2) : suspend (ByteWriteChannel) -> Unit {
    override suspend fun invoke(channel: ByteWriteChannel) = content.writeTo(channel)
}
