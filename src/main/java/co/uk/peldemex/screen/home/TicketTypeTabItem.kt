/*
 * Tab item that inflates an icon-and-label layout and reads its icon, label, position and tab
 * count from styled XML attributes. setSelectedState later switches its look. It marks the
 * selector line selected or not, recolours the icon and label, swaps between the medium and book
 * fonts, and rewrites the label's accessibility hint as "position of total", adding ", Selected"
 * for the chosen tab. The position and count are fixed at construction, so the hint can only
 * change with the selection.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import tasks.FontLoader
import uk.co.icectoc.customer.R
import app.util.ViewUtils

class TicketTypeTabItem(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    /**
     * Tab count from styleable index 0, default 0; used only as the second number in the
     * accessibility hint.
     */
    private val total : Int
    /**
     * This tab's position from styleable index 2, default 0; the first number in the hint.
     */
    private val position : Int

    init {
        LayoutInflater.from(context).inflate(R.layout.item_ticket_type_tab_item, this, true)
        // Attributes are read by index into CustomTabItem: 0 total, 1 icon, 2 position, 3 label.
        val style = context.obtainStyledAttributes(attrs, R.styleable.CustomTabItem)
        val icon = ContextCompat.getColor(context, R.color.boulder)
        val tabItemIcon: Drawable =
            resources.getDrawable(style.getResourceId(1, R.drawable.ic_arrow_right), null)
        val tabItemString =
            resources.getString(style.getResourceId(3, R.string.plan_and_buy_single))
        position = style.getInteger(2, 0)
        total = style.getInteger(0, 0)
        (findViewById<View>(R.id.viewIcon) as ImageView).setImageDrawable(tabItemIcon)
        (findViewById<View>(R.id.viewIcon) as ImageView).setColorFilter(icon)
        (findViewById<View>(R.id.viewText) as TextView).text = tabItemString
        // Returns the TypedArray for reuse, so it comes after every attribute read.
        style.recycle()
    }

    fun setSelectedState(isSelected: Boolean) {
        val colorPrimary: Int
        findViewById<View>(R.id.ticketTypeSelectorLine).setSelected(isSelected)
        // colorPrimary holds the tab count, not a colour.
        colorPrimary = total
        val currentPosition: Int = position
        if (isSelected) {
            (findViewById<View>(R.id.viewIcon) as ImageView).setColorFilter(
                ContextCompat.getColor(
                    getContext(),
                    R.color.colorPrimary
                )
            )
            (findViewById<View>(R.id.viewText) as TextView).setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.colorPrimary
                )
            )
            (findViewById<View>(R.id.viewText) as TextView).typeface = FontLoader.load(
                R.font.gotham_medium,
                getContext()
            )
            // With position 2 and total 3, the selected hint reads "2 of 3, Selected".
            ViewUtils.setAccessibilityRoleWithHint(
                findViewById<TextView>(R.id.viewText),
                4,
                currentPosition.toString() + " of " + colorPrimary + ", " + "Selected"
            )
        } else {
            (findViewById<View>(R.id.viewIcon) as ImageView).setColorFilter(
                ContextCompat.getColor(
                    getContext(),
                    R.color.dune
                )
            )
            (findViewById<View>(R.id.viewText) as TextView).setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.dune
                )
            )
            (findViewById<View>(R.id.viewText) as TextView).typeface = FontLoader.load(
                R.font.gotham_book,
                getContext()
            )
            // The unselected hint drops the suffix, e.g. "2 of 3".
            ViewUtils.setAccessibilityRoleWithHint(
                findViewById<TextView>(R.id.viewText),
                4,
                currentPosition.toString() + " of " + colorPrimary
            )
        }
    }
}
