package app.util

import android.view.View

/**
 * Role codes for [setAccessibilityRoleWithHint]: 1 to 3 are read as "button" (3 through the
 * hint text), 4 "tab", 5 "edit box", 6 "heading", 7 "subheading".
 */
object AccessibilityRole {
    const val BUTTON = 1
    const val A11yButton = 3
}

fun View.setAccessibilityRoleWithHint(accessibilityRole: Int, hint: String) =
    ViewUtils.setAccessibilityRoleWithHint(this, accessibilityRole, hint)

@JvmName("setAccessibilityRoleWithHintOf")
fun setAccessibilityRoleWithHint(view: View, accessibilityRole: Int, hint: String) =
    ViewUtils.setAccessibilityRoleWithHint(view, accessibilityRole, hint)
