@file:JvmName("SelectionLookup")

package app.selection

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local holding the active [SelectionState], or null when there is none.
 */
@JvmField
public val selectionStateLocal: ProvidableCompositionLocal<SelectionState?> = staticCompositionLocalOf { null }

/**
 * Returns false when there is no state or when the id has no selection.
 */
public fun containsSelection(state: SelectionState?, id: Long): Boolean {
  return state?.selections?.containsKey(id) ?: false
}
