// Stand-in for an image-loading library's image sources (Coil 2, not served) that the copied fetchers name: only what they use.
package decode

import android.content.Context
import java.io.Closeable
import java.io.File
import okio.BufferedSource
import okio.FileSystem
import okio.Path

/** Image data to decode. */
abstract class ImageSource

/** Extra facts about a source, such as the asset it was read from. */
class ImageDecodeOptions

/** Image data read from [source]; [cacheDirectory] gives the folder for a temporary copy when one is needed. */
class ImageDecoder(val source: BufferedSource, val cacheDirectory: () -> File, val metadata: ImageDecodeOptions?) : ImageSource()

/** Image data in [file] on [fileSystem]. */
class FileDecoder(val file: Path, val fileSystem: FileSystem, val diskCacheKey: String?, val closeable: Closeable?) : ImageSource()

/** The app's cache folder, for sources read from resources and assets. */
class ResourceFetcher(private val context: Context) : () -> File {
    override fun invoke(): File = context.cacheDir
}

/** The app's cache folder, for sources read from memory. */
class VideoDecoder(private val context: Context) : () -> File {
    override fun invoke(): File = context.cacheDir
}
