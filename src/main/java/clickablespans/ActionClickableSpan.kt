/*
 * Text span that runs the given callback each time it is tapped.
 */
package clickablespans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ActionClickableSpan(private val action: () -> Unit) : ClickableSpan() {

  override fun onClick(widget: View) {
    action()
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    // Turns off the underline the base class enables, but keeps its link colour.
    ds.isUnderlineText = false
  }
}
