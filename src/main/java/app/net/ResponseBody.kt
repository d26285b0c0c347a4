package app.net

import okhttp3.MediaType
import okhttp3.internal.closeQuietly
import okio.BufferedSource
import java.io.Closeable
import java.io.IOException

/**
 * A response body read from its [source]. Close it once it has been read.
 */
abstract class ResponseBody : Closeable {

    abstract fun contentLength(): Long

    /** Returns the content type, or `null` if there is none. */
    abstract fun contentType(): MediaType?

    abstract fun source(): BufferedSource

    /**
     * Closing the body closes its source, so the caller must not keep reading the source
     * afterwards.
     */
    final override fun close() = source().closeQuietly()

    /** Reads the body as a string in the content type's charset, or the default charset. */
    @Throws(IOException::class)
    fun readString(): String {
        // The use block closes the source even if decoding throws.
        source().use { source ->
            val charset = contentType()?.charset(Charsets.UTF_8)
                ?: Charsets.UTF_8

            return source.readString(source.readBomAsCharset(charset))
        }
    }
}
