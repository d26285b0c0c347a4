/*
 * Wraps an in-memory bitmap as a drawable using the context's resources, with no decoding and no
 * sampling. The factory accepts every bitmap.
 */
package app.image.fetch

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import request.RequestOptions

class BitmapFetcher(
    private val bitmap: Bitmap,
    private val options: RequestOptions
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        return ImageFetchResult(
            drawable = BitmapDrawable(options.context.resources, bitmap),
            isSampled = false,
            dataSource = 2,
        )
    }

    internal class BitmapFetcherFactory : Fetcher.Factory<Bitmap> {
        override fun create(data: Bitmap, options: RequestOptions): Fetcher {
            return BitmapFetcher(data, options)
        }
    }
}
