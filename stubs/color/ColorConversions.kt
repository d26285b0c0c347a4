// Stand-in for a colour-science helper under another name: hands on to androidx.core's ColorUtils.
package color

import androidx.core.graphics.ColorUtils

object ColorConversions {
    /** The opaque ARGB colour of CIE XYZ [x], [y], [z] on the 0 to 100 scale (D65). */
    fun xyzToArgb(x: Float, y: Float, z: Float): Int = ColorUtils.XYZToColor(x.toDouble(), y.toDouble(), z.toDouble())
}
