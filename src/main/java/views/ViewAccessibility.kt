/*
 * Hands a view's accessibility delegate, or null, to ViewCompat to install on that view.
 */
package views

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

object ViewAccessibility {
    fun setDelegate(view: View, delegate: AccessibilityDelegateCompat?) =
        ViewCompat.setAccessibilityDelegate(view, delegate)
}
