/*
 * Filters accessibility events from children of the assistance scroll view. It reads two flags on
 * that view, which RequestAssistanceSubmitAction sets just before it asks the presenter for a
 * request preview.
 */
package evletra.callbacks

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import co.uk.peldemex.screen.evletra.RequestAssistanceScrollView

class RequestAssistanceAccessibilityDelegate(
    private val scrollView: RequestAssistanceScrollView
) : View.AccessibilityDelegate() {

    // Swallows one focus event and one focus-cleared event while the matching flag is set.
    override fun onRequestSendAccessibilityEvent(
        host: ViewGroup,
        child: View,
        event: AccessibilityEvent
    ): Boolean {
        val shouldUnlockScroll = scrollView.isScrollLocked && event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
        val respondToDismiss = scrollView.isAssistanceRequested && event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED

        // Both conditions are worked out before either flag changes. Only the first true branch
        // runs, so a single event clears at most one flag.
        return when {
            shouldUnlockScroll -> {
               scrollView.isScrollLocked = false
                // Returning false stops the event from being sent up the view hierarchy.
                false
            }
            respondToDismiss -> {
                scrollView.isAssistanceRequested = false
                false
            }
            else -> {
                super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }
    }

}
