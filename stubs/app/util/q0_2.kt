// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its TextUnit helpers; only the members the app calls.
package app.util

import androidx.compose.ui.unit.sp

/** Packed text units: [S] tells whether one is unspecified (type 0). */
object q0_2 {
    fun S(textUnit: Long): Boolean = (textUnit ushr 32) == 0L

    /** [value] scale-independent pixels. */
    fun M(value: Int): androidx.compose.ui.unit.TextUnit = value.sp

    /** The unspecified text unit (inherit from the style). */
    fun D(): androidx.compose.ui.unit.TextUnit = androidx.compose.ui.unit.TextUnit.Unspecified
}
