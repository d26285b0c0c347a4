// Stand-in names: Compose runtime's node helpers (invalidApplier, Updater.set) under their shrunk
// compiled names, calling the real ones.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.node.ComposeUiNode

object o0_2 {
    /** Fails: the composition's applier is not the one layout nodes need. */
    fun J() = invalidApplier()

    /** Sets [value] on the node being composed through [setter], when it changed. */
    fun <V> Q(composer: Composer, value: V, setter: Function2<*, V, Unit>) =
        Updater<ComposeUiNode>(composer).set(value, k1.unchecked<ComposeUiNode.(V) -> Unit>(setter))
}
