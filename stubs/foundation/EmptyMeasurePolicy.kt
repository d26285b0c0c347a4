// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its foundation EmptyMeasurePolicy (internal); only the members the app calls.
package foundation

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/** Measures a node without children: a fixed size taken from the constraints, otherwise zero. */
object EmptyMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val width = if (constraints.hasFixedWidth) constraints.maxWidth else 0
        val height = if (constraints.hasFixedHeight) constraints.maxHeight else 0
        return layout(width, height) {}
    }
}
