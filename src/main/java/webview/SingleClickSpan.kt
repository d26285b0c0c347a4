package webview

import android.text.style.ClickableSpan
import android.view.View

/**
 * Tappable span whose taps go through the given [ClickDebouncer].
 */
class SingleClickSpan(
    private val debouncer: ClickDebouncer,
    private val action: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) {
        debouncer.run(action)
    }
}
