// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its SpanStyle; only the members the app calls.
package n2

import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform

/**
 * The character-level part of a text style (Compose's SpanStyle in compiled form); sizes and
 * colours are packed into Longs.
 */
class o_2(
    @JvmField val a: p_2,
    @JvmField val b: Long,
    @JvmField val c: FontWeight?,
    @JvmField val d: s2.t_2?,
    @JvmField val e: s2.u_2?,
    @JvmField val f: FontFamily?,
    @JvmField val g: String?,
    @JvmField val h: Long,
    @JvmField val i: y2.a_2?,
    @JvmField val j: TextGeometricTransform?,
    @JvmField val k: LocaleList?,
    @JvmField val l: Long,
    @JvmField val m: TextDecoration?,
    @JvmField val n: Shadow?,
    @JvmField val o: DrawStyle?,
)
