/*
 * A menu row inflated from item_menu_option. Its icon and label come from MENU_ITEM_ATTRS indices
 * 13 and 14, and the icon is always tinted with R.color.boulder. The badge count is forwarded to
 * the inner IconWithBadge. Children are found through the same lookup cache pattern used by the
 * other views.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat as a_2
import uk.co.icectoc.customer.R
import app.util.FlowUtils
import app.util.ViewUtils

class MenuItem(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.item_menu_option, this, true)

        val attributes = context.obtainStyledAttributes(attrs, FlowUtils.MENU_ITEM_ATTRS, 0, 0)
        // Falls back to R.drawable.ic_close when the attribute is unset.
        val icon = attributes.getResourceId(13, R.drawable.ic_close)
        // The tint is fixed here; no attribute can change it.
        val color = a_2.getColor(context, R.color.boulder)
        val text = resources.getString(attributes.getResourceId(14, R.string.menu_default_text))

        (findCachedViewById(R.id.menuOptionIcon) as IconWithBadge).setIcon(icon)
        (findCachedViewById(R.id.menuOptionIcon) as IconWithBadge).setColorFilter(color)
        (findCachedViewById(R.id.menuOptionText) as TextView).text = text

        attributes.recycle()

        // The accessibility role goes on the label text view, not on this row.
        ViewUtils.setAccessibilityRoleWithHint(view = findCachedViewById(R.id.menuOptionText) as TextView, accessibilityRole = 4, additionalHintText = "")
    }

    fun setBadgeCount(count: Int) = (findCachedViewById(R.id.menuOptionIcon) as IconWithBadge).setBadgeCount(count)

    /**
     * Caches non-null lookups per id; a null result is retried on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache[id] == null) viewCache[id] = findViewById(id)
        return viewCache[id]
    }
}
