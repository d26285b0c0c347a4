// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its channel close helper; only the members the app calls.
package app.util

import io.ktor.utils.io.a_2

object ChannelUtils {
    /** Flushes what was written to [channel] and closes it. */
    suspend fun close(channel: a_2) = channel.channel.flushAndClose()
}
