/*
 * Copies a byte buffer's remaining bytes into an okio buffer and hands it to the decoder with no
 * known MIME type.
 */
package app.image.fetch

import decode.ImageDecoder
import decode.VideoDecoder
import java.nio.ByteBuffer
import okio.Buffer
import request.RequestOptions

internal class ByteBufferFetcher(
    private val buffer: ByteBuffer,
    private val options: RequestOptions
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val source = Buffer()
        // The finally block resets the position to 0 even when the copy fails, so the same
        // ByteBuffer can be fetched again.
        try {
            // Reads from the buffer's current position up to its limit and moves the position
            // forward.
            source.write(buffer)
        } finally {
            // Rewind the buffer after copying it.
            buffer.position(0)
        }
        return SourceResult(
            source = ImageDecoder(source, VideoDecoder(options.context), null),
            mimeType = null,
            dataSource = 2
        )
    }

    internal class ByteBufferFetcherFactory : Fetcher.Factory<ByteBuffer> {
        override fun create(data: ByteBuffer, options: RequestOptions): Fetcher {
            return ByteBufferFetcher(data, options)
        }
    }
}
