// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its Fill draw style; only the members the app calls.
package v1

import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill

object g_2 {
    /** Filled drawing. */
    @JvmField
    val b: DrawStyle = Fill
}
