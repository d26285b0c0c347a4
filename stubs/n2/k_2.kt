// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its ParagraphStyle; only the members the app calls.
package n2

import androidx.compose.ui.text.style.TextIndent

/** The paragraph-level part of a text style (Compose's ParagraphStyle in compiled form). */
class k_2(
    textAlign: y2.g_2,
    @JvmField val b: y2.i?,
    @JvmField val c: Long,
    @JvmField val d: TextIndent?,
    @JvmField val platformStyle: Any?,
    lineBreak: y2.e_2,
    hyphens: y2.d_2,
    @JvmField val g: y2.m_2?,
) {
    @JvmField
    val h: Int = textAlign.a

    @JvmField
    val i: Int = lineBreak.a

    @JvmField
    val j: Int = hyphens.a
}
