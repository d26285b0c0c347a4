// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its FontFamily defaults; only the members the app calls.
package s2

import androidx.compose.ui.text.font.FontFamily

object k_2 {
    /** The platform's default font family. */
    @JvmField
    val a: FontFamily = FontFamily.Default
}
