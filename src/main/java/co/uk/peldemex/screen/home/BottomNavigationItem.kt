/*
 * A bottom navigation tab that inflates its own layout and reads its icon, label, position and
 * count from XML attributes. Child views are looked up once and then kept in a map by id.
 * setSelectedState switches colours and the accessibility hint between selected and unselected.
 * setBadgeCount forwards a number to the icon's badge.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.uk.peldemex.view.IconWithBadge
import tasks.FontLoader
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.styleable as Styleable
import app.util.ViewUtils

class BottomNavigationItem(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * This init block must stay above the second one: Kotlin runs initializers in textual order,
     * so the layout has to be inflated before any child view is looked up.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.bottom_navigation_item, this, true)
    }

    /**
     * Declared between the two init blocks so it is created before the second block calls
     * findCachedView; moving it below that block would leave it null at first use.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Calls findViewById only on the first request for an id, then returns the stored view.
     */
    fun findCachedView(id: Int) = viewCache.getOrPut(id, { findViewById(id) })

    val position: Int
    val count: Int

    init {
        // Index 0 is read as count, 1 as icon, 2 as position and 3 as label resource. Missing
        // attributes fall back to an arrow icon, the plan_and_buy_single label and 0 for position
        // and count.
        val styledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.CustomTabItem)
        val icon = styledAttributes.getResourceId(1, R.drawable.ic_arrow_right)
        val colorFilter: Int = ContextCompat.getColor(context, R.color.boulder)
        val label = resources.getString(styledAttributes.getResourceId(3, R.string.plan_and_buy_single))
        position = styledAttributes.getInteger(2, 0)
        count = styledAttributes.getInteger(0, 0)
        with(findCachedView(R.id.viewIcon) as IconWithBadge) {
            setIcon(icon)
            setColorFilter(colorFilter)
        }
        (findCachedView(R.id.viewText) as TextView).text = label
        // Recycled only after every attribute has been read, because a recycled TypedArray must
        // not be used.
        styledAttributes.recycle()
    }

    /**
     * Selected tabs are crimson and unselected tabs use contrastOutline; both states set the same
     * font. The hint reads "position of count", e.g. position 2, count 4 gives "2 of 4, Selected"
     * or "2 of 4".
     */
    fun setSelectedState(isSelected: Boolean) {
        findCachedView(R.id.tabItemSelectorLine).isSelected = isSelected
        when (isSelected) {
            true -> {
                with(findCachedView(R.id.viewIcon) as IconWithBadge) {
                    setColorFilter(ContextCompat.getColor(context, R.color.crimson))
                }
                with(findCachedView(R.id.viewText) as TextView) {
                    setTextColor(ContextCompat.getColor(context, R.color.crimson))
                    typeface = FontLoader.load(R.font.gotham_medium, context)
                }
                ViewUtils.setAccessibilityRoleWithHint(
                    findCachedView(R.id.viewText) as TextView, 4,
                    "$position of $count, Selected"
                )
            }
            false -> {
                with(findCachedView(R.id.viewText) as TextView) {
                    typeface = FontLoader.load(R.font.gotham_medium, context)
                }
                with(findCachedView(R.id.viewIcon) as IconWithBadge) {
                    setColorFilter(ContextCompat.getColor(context, R.color.contrastOutline))
                }
                with(findCachedView(R.id.viewText) as TextView) {
                    setTextColor(ContextCompat.getColor(context, R.color.contrastOutline))
                }
                ViewUtils.setAccessibilityRoleWithHint(
                    findCachedView(R.id.viewText) as TextView, 4, "$position of $count"
                )
            }
        }
    }

    /**
     * Passes the count straight to the IconWithBadge, which decides how it is displayed.
     */
    fun setBadgeCount(count: Int) {
        findCachedView(R.id.viewIcon).let {
            (it as IconWithBadge).setBadgeCount(count)
        }
    }
}
