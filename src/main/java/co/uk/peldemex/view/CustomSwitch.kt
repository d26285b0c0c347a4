/*
 * A two-tab switch inflated from item_custom_switch. The tab labels come from styled attributes 0
 * and 1. selectLeftTab and selectRightTab swap the backgrounds and text colours and refresh the
 * accessibility hints on both tabs. The children are looked up through a per-instance cache, and
 * the tab click listeners wrap the callbacks in ClickDispatcher.
 */
package co.uk.peldemex.view

import app.itinerary.actions.ClickDispatcher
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

class CustomSwitch(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Declared before the init block, so the map exists when init calls setUpTabs.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private fun setUpTabs(attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, FlowUtils.CUSTOM_SWITCH_ATTRS)
        // An unset attribute falls back to R.string.empty.
        val left = resources.getString(attributes.getResourceId(DEFAULT_STATE, R.string.empty))
        val right = resources.getString(attributes.getResourceId(DEFAULT_STATE + 1, R.string.empty))
        (findCachedViewById(R.id.leftTab) as TextView).text = left
        (findCachedViewById(R.id.rightTab) as TextView).text = right
        attributes.recycle()

        // The initial hint marks the left tab as selected. The backgrounds come from the layout
        // until a select method is called.
        updateTabAccessibility(1)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_custom_switch, this, true)
        // Inflation must come first, because setUpTabs looks up the inflated tabs.
        setUpTabs(attrs)
    }

    fun selectLeftTab() {
        (findCachedViewById(R.id.leftTab) as TextView).background = context.getDrawable(R.drawable.selected_custom_switch_left_tab)
        (findCachedViewById(R.id.leftTab) as TextView).setTextColor(a_2.getColor(context, R.color.white));
        (findCachedViewById(R.id.rightTab) as TextView).background = context.getDrawable(R.drawable.unselected_custom_switch_right_tab)
        (findCachedViewById(R.id.rightTab) as TextView).setTextColor(a_2.getColor(context, R.color.dune));

        updateTabAccessibility(1)
    }

    fun selectRightTab() {
        (findCachedViewById(R.id.rightTab) as TextView).background = context.getDrawable(R.drawable.selected_custom_switch_right_tab)
        (findCachedViewById(R.id.rightTab) as TextView).setTextColor(a_2.getColor(context, R.color.white))
        (findCachedViewById(R.id.leftTab) as TextView).background = context.getDrawable(R.drawable.unselected_custom_switch_left_tab)
        (findCachedViewById(R.id.leftTab) as TextView).setTextColor(a_2.getColor(context, R.color.dune))

        updateTabAccessibility(2)
    }

    // addedTag is the selected tab: 1 for left, 2 for right
    fun updateTabAccessibility(addedTag: Int) {
        (findCachedViewById(R.id.leftTab) as TextView).apply {
            // Example: with addedTag 1, the left hint is "1 of 2, selected" and the right hint is
            // "2 of 2".
            ViewUtils.setAccessibilityRoleWithHint(view = this, accessibilityRole = 4, additionalHintText = "1 of 2".plus(if(addedTag == 1) ", selected" else ""))
        }
        (findCachedViewById(R.id.rightTab) as TextView).apply {
            ViewUtils.setAccessibilityRoleWithHint(view = this, accessibilityRole = 4, additionalHintText = "2 of 2".plus(if(addedTag == 2) ", selected" else ""))
        }
    }

    fun setOnLeftTabClickListener(onLeftTabClick: () -> Unit) {
        (findCachedViewById(R.id.leftTab) as TextView).setOnClickListener(ClickDispatcher(onLeftTabClick, 18))
    }

    fun setOnRightTabClickListener(onRightTabClick: () -> Unit) {
        (findCachedViewById(R.id.rightTab) as TextView).setOnClickListener(ClickDispatcher(onRightTabClick, 17))
    }

    /**
     * The first call for an id runs findViewById and stores a non-null result permanently. A null
     * result is not kept, so that lookup is retried on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache[id] == null) viewCache[id] = findViewById(id)
        return viewCache[id]
    }
}
