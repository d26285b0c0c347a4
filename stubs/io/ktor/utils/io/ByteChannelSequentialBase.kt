// Stand-in for ktor 2's ByteChannelSequentialBase (gone from ktor 3): a byte channel that can be closed with a cause.
package io.ktor.utils.io

abstract class ByteChannelSequentialBase {
    abstract val closedCause: Throwable?

    abstract fun close(cause: Throwable?): Boolean
}
