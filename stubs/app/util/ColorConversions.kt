// Stand-ins for Jetpack Compose helpers under other names that the copied text-paint code calls.
package app.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

object ColorConversions {
    fun toArgb(color: Color): Int = color.toArgb()
}

object RangeUtils {
    fun coerceIn(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
