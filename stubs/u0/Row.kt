// Stand-in names: Compose foundation-layout's Arrangement, Row and size helpers under their shrunk
// compiled names, calling the real ones.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package u0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp

object e_2 {
    /** Children [space] dp apart. */
    fun g(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
}

object j0_2 {
    /** How a Row measures and places its children. */
    fun a(arrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer): MeasurePolicy =
        k1.invokeComposable(composer) { rowMeasurePolicy(arrangement, verticalAlignment) }
}

object w0_2 {
    /** [modifier] sized [size] dp square. */
    fun d(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
}
