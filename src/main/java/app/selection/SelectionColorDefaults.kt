@file:JvmName("SelectionColorDefaults")

package app.selection

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Default selection colors: the handle color, and the same color at 40% alpha for the background.
 */
@JvmField
public val DEFAULT: SelectionColors =
  Color(0xFF4286F4).let { handleColor ->
    SelectionColors(
      selectionHandleColor = handleColor,
      selectionBackgroundColor = handleColor.copy(alpha = 0.4f),
    )
  }

/**
 * Readers with no provided value receive DEFAULT, the handle color plus its 40% alpha background.
 */
@JvmField
public val defaultsState: ProvidableCompositionLocal<SelectionColors> = staticCompositionLocalOf {
    DEFAULT
  }
