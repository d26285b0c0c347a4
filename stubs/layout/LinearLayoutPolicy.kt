// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its row/column measure policy; only the members the app calls.
package layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

/** How a row or column places its children: along [orientation] by [arrangement], [spacing] apart, across by [crossAxisAlignment]. */
class LinearLayoutPolicy(
    val orientation: Int,
    val arrangement: Arrangement.Vertical,
    val spacing: Float,
    val crossAxisAlignment: Alignment.Horizontal,
)
