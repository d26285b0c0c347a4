/*
 * Span that puts one typeface on the paint for both measuring and drawing.
 */
package textspans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan2(val typeface: Typeface) : MetricAffectingSpan() {

  override fun updateDrawState(ds: TextPaint) = with(ds) {
    // The qualified this selects the span's field, because plain typeface here means the paint's
    // property.
    this.typeface = this@TypefaceSpan2.typeface
  }

  override fun updateMeasureState(paint: TextPaint) {
    with(paint) {
      this.typeface = this@TypefaceSpan2.typeface
    }
  }
}
