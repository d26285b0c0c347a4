// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its ParagraphInfo; only the members the app calls.
package n2

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.text.style.TextDecoration

/** One paragraph of an [e_2] (the compiled name of Compose's ParagraphInfo). */
class h_2(@JvmField val a: Paragraph) {
    /** A laid-out paragraph that paints itself with a brush. */
    interface Paragraph {
        /** Paints the paragraph on [canvas] at the canvas's current origin. */
        fun f(
            canvas: Canvas,
            brush: Brush,
            alpha: Float,
            shadow: Shadow?,
            decoration: TextDecoration?,
            drawStyle: DrawStyle?,
            blendMode: Int,
        )

        /** The paragraph's height in pixels. */
        fun a(): Float
    }
}
