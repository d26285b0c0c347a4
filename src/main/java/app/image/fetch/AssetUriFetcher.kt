/*
 * Loads images bundled in the app's assets from file URIs whose first path segment is
 * android_asset. The factory returns null for any other URI, which leaves that URI to another
 * factory. The fetcher opens the asset stream, wraps it for decoding and guesses the MIME type
 * from the asset name.
 */
package app.image.fetch

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import decode.ImageDecodeOptions
import decode.ImageDecoder
import decode.ResourceFetcher
import okio.buffer
import okio.source
import request.RequestOptions
import util.ImageUtils

internal class AssetUriFetcher(
    private val uri: Uri,
    private val options: RequestOptions
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val assetName = uri.pathSegments.drop(1).joinToString("/")
        // Throws if no asset has that name.
        val source = options.context.assets.open(assetName).source().buffer()
        val decodeOptions = ImageDecodeOptions()
        return SourceResult(
            source = ImageDecoder(source, ResourceFetcher(options.context), decodeOptions),
            mimeType = ImageUtils.getMimeType(MimeTypeMap.getSingleton(), assetName),
            dataSource = 3
        )
    }

    internal class AssetUriFactory : Fetcher.Factory<Uri> {

        override fun create(data: Uri, options: RequestOptions): Fetcher? {
            return if (isAssetUri(data)) AssetUriFetcher(data, options) else null
        }

        private fun isAssetUri(data: Uri): Boolean {
            // Both checks are needed, because a file URI that points anywhere else on disk fails
            // the segment test.
            return data.scheme == ContentResolver.SCHEME_FILE &&
                    data.pathSegments.firstOrNull() == ASSET_PATH_SEGMENT
        }
    }
}

private const val ASSET_PATH_SEGMENT = "android_asset"
