/*
 * Pairs a selection handle color with the selection background color.
 */
package app.selection

import androidx.compose.ui.graphics.Color

public data class SelectionColors(
  public val selectionHandleColor: Color,
  public val selectionBackgroundColor: Color,
)
