// Stand-in names: Compose UI's layout node constructor and setters (ComposeUiNode, not public in the
// served Compose UI) under their shrunk compiled names, pointed at the real ones.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package i2

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

object g_2 {
    object a_2 {
        @JvmField
        val b_4: () -> Any = ComposeUiNode.Constructor

        @JvmField
        val e_4: Function2<*, MeasurePolicy, Unit> = ComposeUiNode.SetMeasurePolicy

        @JvmField
        val d_4: Function2<*, Density, Unit> = ComposeUiNode.SetDensity

        @JvmField
        val f: Function2<*, LayoutDirection, Unit> = ComposeUiNode.SetLayoutDirection

        /** Layout nodes of the served Compose UI (1.0) take no view configuration: none to set. */
        @JvmField
        val g: Function2<*, ViewConfiguration, Unit>? = null
    }
}
