// Stand-in for Jetpack Compose's semantics modifier internals under another name: builds the public semantics modifier.
package semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

/** The semantics modifier that sets [properties], merging descendants when [mergeDescendants]. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun SemanticsSettings(mergeDescendants: Boolean, properties: (Any?) -> Unit, inspectorInfo: Any?): Modifier =
    Modifier.semantics(mergeDescendants) { properties(this) }
