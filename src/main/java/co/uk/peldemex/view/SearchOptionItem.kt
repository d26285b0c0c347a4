/*
 * A search option row inflated from item_search_option that takes its title and text from
 * SEARCH_OPTION_ATTRS, with default strings for both.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R
import app.util.FlowUtils
import app.util.ViewUtils

class SearchOptionItem(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View?>()

    init {
        // Applied to this container before inflation, so the role belongs to the whole row rather
        // than to a child.
        ViewUtils.setAccessibilityRoleWithHint(view = this, accessibilityRole = 3, additionalHintText = "")
        LayoutInflater.from(context).inflate(R.layout.item_search_option, this, true)

        val attributes = context.obtainStyledAttributes(attrs, FlowUtils.SEARCH_OPTION_ATTRS)
        // The title reads index 1 and the text reads index 0, the reverse of their order here.
        val title = resources.getString(attributes.getResourceId(1, R.string.search_option_default_title))
        val text = resources.getString(attributes.getResourceId(0, R.string.search_option_default_text))

        (findCachedViewById(R.id.searchOptionTitle) as TextView).text = title
        (findCachedViewById(R.id.searchOptionText) as TextView).text = text

        // Recycled after both strings are resolved, since the TypedArray cannot be read
        // afterwards.
        attributes.recycle()
    }

    /**
     * Caches non-null lookups per id; a null result is retried on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache[id] == null) viewCache[id] = findViewById(id)
        return viewCache[id]
    }
}
