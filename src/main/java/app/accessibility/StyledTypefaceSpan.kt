/*
 * Applies one typeface to the text under a span, for both drawing and measuring so widths match
 * what is drawn, and fakes bold or italic when the text's current style asks for one the new
 * typeface lacks.
 */
package app.accessibility

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class StyledTypefaceSpan(private val typeface: Typeface) : TypefaceSpan("") {
    override fun updateDrawState(ds: TextPaint) {
        TypefaceStyler.applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        TypefaceStyler.applyTypeface(paint, typeface)
    }

    companion object TypefaceStyler {
        fun applyTypeface(paint: Paint, typeface: Typeface) {
            // These are the style bits the old typeface has but the new one lacks. For example,
            // old BOLD_ITALIC (3) over new BOLD (1) gives 3 and not 1, which is 2, so only italic
            // is faked.
            val fakeStyle = (paint.typeface?.style ?: NORMAL) and typeface.style.inv()
            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fakeStyle and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }

        const val NORMAL = 0
    }
}
