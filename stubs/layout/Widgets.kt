// Stand-ins for ConstraintLayout's solver widgets under other names (the served constraintlayout-core names its fields differently): only what the copied code uses.
package layout

import solver.EquationSystem

/** One edge of a widget: its margin and the solver variable of its position. */
class Anchor {
    var margin: Int = 0
    var solverVariable: EquationSystem.Variable? = null
}

/** A widget being laid out: its anchors, size limits and the resolved position and size. */
open class Widget {
    /** Per axis: 1 fixed, 2 wrap content, 3 match constraint, 4 match parent. */
    var dimensionBehaviors: IntArray = intArrayOf(1, 1)
    var horizontalResolution: Int = -1
    var verticalResolution: Int = -1
    val left = Anchor()
    val right = Anchor()
    val top = Anchor()
    val bottom = Anchor()
    val baseline = Anchor()
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
    var minWidth: Int = 0
    var minHeight: Int = 0
    var baselineDistance: Int = 0
    var visibility: Int = 0
}

/** A widget holding others; its measured size bounds its children. */
open class ContainerWidget : Widget() {
    fun measuredWidth(): Int = width

    fun measuredHeight(): Int = height
}
