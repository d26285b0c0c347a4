/*
 * Returns most drawables unchanged, but draws vector drawables into a bitmap whose config, size
 * and hardware setting come from the request options. isSampled is true only for that rasterized
 * case.
 */
package app.image.fetch

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat as AnimatedDrawable
import request.RequestOptions
import util.BitmapUtils

internal class DrawableFetcher(
    private val drawable: Drawable,
    private val options: RequestOptions
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        // Checks both the platform VectorDrawable and the compat vector class, which is imported
        // here under the AnimatedDrawable alias.
        val isVectorDrawable = drawable is VectorDrawable || drawable is AnimatedDrawable
        // Rasterize vector drawables.
        val image = if (isVectorDrawable) BitmapDrawable(
            options.context.resources,
            BitmapUtils.toBitmap(
                drawable,
                options.config,
                options.width,
                options.height,
                options.allowHardware
            )
        ) else drawable
        return ImageFetchResult(
            drawable = image,
            isSampled = isVectorDrawable,
            dataSource = 2,
        )
    }

    internal class DrawableFetcherFactory : Fetcher.Factory<Drawable> {
        override fun create(data: Drawable, options: RequestOptions): Fetcher {
            return DrawableFetcher(data, options)
        }
    }
}
