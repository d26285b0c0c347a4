/*
 * Span that draws its text with a shadow of the stored radius, offset and colour; a radius of zero
 * removes the shadow layer.
 */
package textspans

import android.text.TextPaint
import android.text.style.CharacterStyle

class ShadowSpan(
  private val dx: Float,
  private val dy: Float,
  private val radius: Float,
  private val color: Int
) : CharacterStyle() {

  override fun updateDrawState(textPaint: TextPaint) {
    with(textPaint) {
      setShadowLayer(radius, dx, dy, color)
    }
  }
}
