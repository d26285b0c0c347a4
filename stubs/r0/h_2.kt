// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its Background modifier; only the members the app calls.
package r0

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** Draws [color] in [shape] behind the content. */
class h_2(color: t1.s_2, shape: Shape) :
    DrawModifier by (Modifier.background(Color(color.value.toULong()), shape) as DrawModifier)
