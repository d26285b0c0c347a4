/*
 * Clickable span that runs the given callback on tap; after the default link styling it turns the
 * underline off.
 */
package ui.registration

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class LinkClickableSpan(
    private val callback: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) = callback.invoke()
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
