// Stand-in for an image-loading library's helpers (Coil 2, not served) that the copied fetchers name: only what they use.
package util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.webkit.MimeTypeMap

object ImageUtils {
    /** The MIME type for the extension of [name], or null when it has none or it is unknown. */
    fun getMimeType(map: MimeTypeMap, name: String?): String? {
        if (name.isNullOrBlank()) return null
        val extension = name.substringAfterLast('.', "").lowercase()
        return if (extension.isEmpty()) null else map.getMimeTypeFromExtension(extension)
    }
}

object BitmapUtils {
    /** Draws [drawable] into a new bitmap of [width] x [height]; a canvas cannot draw into a hardware bitmap, so that config is drawn as ARGB_8888 whether or not [allowHardware]. */
    fun toBitmap(drawable: Drawable, config: Bitmap.Config, width: Int, height: Int, allowHardware: Boolean): Bitmap {
        val safeConfig =
            if (Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
        val bitmap = Bitmap.createBitmap(width, height, safeConfig)
        val bounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        drawable.bounds = bounds
        return bitmap
    }
}
