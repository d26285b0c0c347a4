// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its padding and window-insets classes; only the members the app calls.
package u0

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.unit.dp

typealias c0_2 = PaddingValues

/** Pads the content by [paddingValues]. */
class e0_2(paddingValues: PaddingValues) : LayoutModifier by (Modifier.padding(paddingValues) as LayoutModifier)

/** Pads the content by the given sizes in dp. */
class b0_2(start: Float, top: Float, end: Float, bottom: Float) :
    LayoutModifier by (Modifier.padding(start.dp, top.dp, end.dp, bottom.dp) as LayoutModifier)

/** Window insets: the space system bars and cut-outs take at each edge. */
interface c1_2

/** The union of two sets of insets. */
class z0_2(@JvmField val first: c1_2, @JvmField val second: c1_2) : c1_2
