// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its LayoutDirection and Constraints helpers; only the members the app calls.
package b3

/** Layout direction (ltr, rtl). */
typealias k_2 = androidx.compose.ui.unit.LayoutDirection

/** Reads packed layout constraints. */
object a_2 {
    /** The maximum height, Int.MAX_VALUE when unbounded. */
    fun g(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxHeight

    /** The maximum width, Int.MAX_VALUE when unbounded. */
    fun h(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxWidth
}
