/*
 * Inserts equal Space views between a LinearLayout's children just before its first draw, when
 * sizes are known, and caps each gap at maxSpacing.
 */
package app.ui

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Space

class SpacerLayoutListener(
    val container: LinearLayout,
    val maxSpacing: Int,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val listener = this

        // Unregisters first so that the spacers added below do not run this again on the next
        // pre-draw.
        listener.container.viewTreeObserver.removeOnPreDrawListener(listener)
        val itemWidth = listener.container.getChildAt(0).width
        val contentWidth = listener.container.childCount * itemWidth
        // Assumes every child is as wide as the first and that at least one child exists; e.g.
        // width 1000 with three 200-wide children gives (1000-600)/4 = 100.
        val spacing = minOf((listener.container.width - contentWidth) / (listener.container.childCount + 1), listener.maxSpacing)

        // Odd positions fall between the existing children once spacers are inserted in order
        (0 until listener.container.childCount * 2 - 1).filter { i -> i % 2 == 1 }.forEach { i ->
            val spacer = Space(listener.container.context).apply {
                layoutParams = LinearLayout.LayoutParams(spacing, 1)
            }

            listener.container.addView(spacer, i)
        }

        return true
    }
}
