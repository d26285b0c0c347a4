// Stand-in for Jetpack Compose's Fill draw style as compiled code names it (Fill.INSTANCE).
package v1

import androidx.compose.ui.graphics.drawscope.DrawStyle

object Fill {
    val INSTANCE: DrawStyle = androidx.compose.ui.graphics.drawscope.Fill
}
