// Stand-in for ktor's byte channel under the shrunk name some files use; it writes through the real ByteChannel.
package io.ktor.utils.io

class a_2(autoFlush: Boolean) {
    val channel = ByteChannel(autoFlush)

    suspend fun g(bytes: ByteArray, length: Int) = channel.writeFully(bytes, 0, length)
}
