/*
 * Span that adds skew to the paint's existing horizontal skew for both measuring and drawing, so
 * nested skews accumulate.
 */
package textspans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TextSkewSpan(val skew: Float) : MetricAffectingSpan() {
  override fun updateDrawState(textPaint: TextPaint) = with(textPaint) {
    textSkewX += skew
  }

  override fun updateMeasureState(textPaint: TextPaint) = with(textPaint) {
      textSkewX += skew
  }
}
