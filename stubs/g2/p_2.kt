// Stand-in name: Compose UI's modifier materializer (not public in the served Compose UI) under its
// shrunk compiled name, calling the real one.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package g2

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf

object p_2 {
    /** Applies [modifier] to the layout node being composed, once called with its updater. */
    fun a(modifier: Modifier): Any = materializerOf(modifier)
}
