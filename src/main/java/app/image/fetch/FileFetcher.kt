/*
 * Reads an image from a file through the system file system and takes the MIME type from the file
 * extension. The request options are not used, and the factory accepts every file.
 */
package app.image.fetch

import android.webkit.MimeTypeMap
import decode.FileDecoder
import java.io.File
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import request.RequestOptions

internal class FileFetcher(private val file: File) : Fetcher {

    override suspend fun fetch(): FetchResult {
        // When the extension has no known mapping, the MIME type is null.
        return SourceResult(
            source = FileDecoder(file.toOkioPath(), FileSystem.SYSTEM, null, null),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            dataSource = 3
        )
    }

    internal class FileFetcherFactory : Fetcher.Factory<File> {
        override fun create(data: File, options: RequestOptions): Fetcher {
            return FileFetcher(data)
        }
    }
}
