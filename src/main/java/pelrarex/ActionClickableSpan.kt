/*
 * Runs the given action when the spanned text is tapped, and keeps ClickableSpan's default link
 * styling but drops the underline.
 */
package pelrarex

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ActionClickableSpan(private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        action()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
