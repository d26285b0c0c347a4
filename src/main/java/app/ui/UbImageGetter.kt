/*
 * Supplies drawables for Html that start empty and are filled later. Each call returns a fresh
 * PlaceholderDrawable at once. A base64 data URI is decoded on the spot; any other source is
 * queued as a Volley image request. The placeholder and the resulting bitmap then go to
 * onImageLoadedCallback.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.Base64
import android.widget.ImageView
import com.android.volley.RequestQueue as o_2
import com.android.volley.toolbox.ImageRequest as g_2
import java.util.regex.Pattern

data class UbImageGetter(
    val requestQueue: o_2?,
    val onImageLoadedCallback: (UbImageGetter.PlaceholderDrawable, Bitmap) -> Unit,
) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable {
        val getter = this

        val drawable = PlaceholderDrawable()

        if (source == null)
            return drawable

        // Data URIs are decoded synchronously, so the callback runs before this method returns.
        val pattern = Pattern.compile("data:image.*base64.*")

        if (pattern.matcher(source).matches()) {
            // Keeps the text after the first comma, e.g. data:image/png;base64,AAAA gives AAAA;
            // with no comma, indexOf is -1, so the whole string is used.
            val base64EncodedImage = source.substring(source.indexOf(",") + 1)

            val decodedImage = try {
                Base64.decode(base64EncodedImage, 0)
            } catch (e: IllegalArgumentException) {
                null
            }

            // Malformed base64 or undecodable bytes leave bitmap null, and the callback is
            // skipped.
            val bitmap: Bitmap? = decodedImage?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

            if (bitmap != null)
                getter.onImageLoadedCallback(drawable, bitmap)
        } else {
            // Sizes of 0 ask for no downscaling; errors reach the empty listener, and a null queue
            // sends nothing, so the placeholder stays blank.
            getter.requestQueue?.add(
                g_2(
                    source,
                    { bitmap: Bitmap -> getter.onImageLoadedCallback(drawable, bitmap) },
                    0,
                    0,
                    ImageView.ScaleType.CENTER_CROP,
                    Bitmap.Config.ARGB_8888,
                ) { }
            )
        }

        return drawable
    }

    // Stands in for the image until it is loaded; delegates to the wrapped drawable once set
    class PlaceholderDrawable : Drawable() {
        /**
         * Null until other code sets it; until then, draw, alpha and colour-filter calls do
         * nothing.
         */
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            val placeholder = this

            placeholder.drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            val placeholder = this

            placeholder.drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            val placeholder = this

            placeholder.drawable?.colorFilter = colorFilter
        }

        override fun getOpacity() = PixelFormat.OPAQUE
    }
}
