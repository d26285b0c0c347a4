// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its OutgoingContent kinds; only the members the app calls.
package dr

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/** The body of an outgoing request: bytes at once ([a_2]), read from a channel ([c_2]) or written to one ([d_2]). */
sealed class b_2 {
    abstract class a_2 : b_2() {
        abstract fun e(): ByteArray
    }

    abstract class c_2 : b_2() {
        abstract fun e(): ByteReadChannel
    }

    abstract class d_2 : b_2() {
        abstract suspend fun writeTo(channel: ByteWriteChannel)
    }
}
