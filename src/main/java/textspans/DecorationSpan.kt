/*
 * Span that sets both paint flags rather than toggling them, so passing false clears an underline
 * or strike-through.
 */
package textspans

import android.text.TextPaint
import android.text.style.CharacterStyle

class DecorationSpan(val underline: Boolean, val strikeThrough: Boolean) : CharacterStyle() {
  override fun updateDrawState(textPaint: TextPaint) = with(textPaint) {
    isUnderlineText = underline
    isStrikeThruText = strikeThrough
  }
}
