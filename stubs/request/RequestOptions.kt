// Stand-in for an image-loading library's request options (Coil 2, not served) that the copied fetchers name: only what they use.
package request

import android.content.Context
import android.graphics.Bitmap

/** How one image is to be loaded: the context, the bitmap config and the target size in pixels. */
class RequestOptions(
    val context: Context,
    val config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val width: Int,
    val height: Int,
    val allowHardware: Boolean = true,
)
