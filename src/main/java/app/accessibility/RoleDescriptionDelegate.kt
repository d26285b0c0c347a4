/*
 * Sets a view's accessibility text so a screen reader hears a role name followed by a description,
 * given either as the node's hint or as its role description, and then lets the default node setup
 * run.
 */
package app.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.network.ConstantNames
import app.ticket.TicketUtils

class RoleDescriptionDelegate(private val role: Int, private val description: String) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        val nodeInfo = info.unwrap()
        val description = description
        val role = role
        // Role 3 is announced through the hint text, every other role through the role description
        if (role == 3) {
            nodeInfo.hintText = ConstantNames.toRoleName(role) + ", " + description
        } else {
            // AccessibilityNodeInfoCompat keeps a role description under this extras key, so the
            // value reads as "<role name>, <description>".
            nodeInfo.extras.putCharSequence(
                "AccessibilityNodeInfo.roleDescription",
                TicketUtils.concatThree(
                    ConstantNames.toRoleName(role),
                    ", ",
                    description
                )
            )
        }
        super.onInitializeAccessibilityNodeInfo(host, info)
    }
}
