// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its text style parts; only the members the app calls.
package y2

import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextIndent

/** A baseline shift, as a fraction [a] of the font's ascent. */
class a_2(@JvmField val a: Float)

/** Hyphenation, by code. */
class d_2(@JvmField val a: Int)

/** Line breaking, by code. */
class e_2(@JvmField val a: Int)

/** Text alignment, by code. */
class g_2(@JvmField val a: Int)

/** Text direction, by code (1 ltr, 2 rtl, 3 content, 4 content-or-ltr, 5 content-or-rtl). */
class i(@JvmField val a: Int)

object h_2 {
    @JvmField
    val b: TextDecoration = TextDecoration.None
}

object k_2 {
    /** No scaling and no skew. */
    @JvmField
    val c = TextGeometricTransform()
}

object l_2 {
    @JvmField
    val c: TextIndent = TextIndent.None
}

/** How text moves when animated; [c] is static. */
class m_2(@JvmField val linearity: Int, @JvmField val subpixelTextPositioning: Boolean) {
    companion object {
        @JvmField
        val c = m_2(2, false)
    }
}
