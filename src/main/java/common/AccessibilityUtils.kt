package common

import android.view.View
import app.util.ViewUtils

object AccessibilityUtils {
    /** Gives the view a spoken role (see app.util.AccessibilityRole) and hint. */
    fun setAccessibilityAction(view: View, role: Int, hint: String) =
        ViewUtils.setAccessibilityRoleWithHint(view, role, hint)
}
