// Stand-in name: Compose UI's Alignment under its shrunk compiled name: the alignments the app uses.
package o1

import androidx.compose.ui.Alignment

object a_2 {
    object a_3 {
        @JvmField
        val g: Alignment.Vertical = Alignment.CenterVertically
    }
}
