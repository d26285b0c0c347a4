/*
 * Holds a list row view and, once at construction, gives it an accessibility role with the hint
 * "Open in browser".
 */
package app.journey4

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils

internal class BrowserLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        ViewUtils.setAccessibilityRoleWithHint(view, 1, "Open in browser")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
