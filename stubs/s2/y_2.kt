// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its FontWeight constants; only the members the app calls.
package s2

import androidx.compose.ui.text.font.FontWeight

/** Font weights under their shrunk names: [v] normal, [x] bold. */
object y_2 {
    @JvmField
    val v: FontWeight = FontWeight.Normal

    /** Medium, between the two. */
    @JvmField
    val w: FontWeight = FontWeight.Medium

    @JvmField
    val x: FontWeight = FontWeight.Bold
}
