// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its graphics Color, Shape and Shadow helpers; only the members the app calls.
package t1

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape

/** A colour packed into a Long; [g] is the unspecified colour. */
class s_2(@JvmField val value: Long) {
    companion object {
        /** White. */
        @JvmField
        val c: Long = 0xFFFFFFFF00000000uL.toLong()

        @JvmField
        val g: Long = 0x10L
    }
}

typealias i0_2 = Shape

object d0_2 {
    @JvmField
    val a: Shape = RectangleShape
}

object h0_2 {
    @JvmField
    val d: Shadow = Shadow.None
}
