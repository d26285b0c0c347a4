/*
 * A ScrollView that, at construction, installs a RequestAssistanceAccessibilityDelegate built with
 * itself, and holds two public flags that both start false.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import evletra.callbacks.RequestAssistanceAccessibilityDelegate

class RequestAssistanceScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ScrollView(context, attrs, 0) {

    init {
        accessibilityDelegate = RequestAssistanceAccessibilityDelegate(this)
    }

    var isAssistanceRequested = false

    var isScrollLocked = false
}
