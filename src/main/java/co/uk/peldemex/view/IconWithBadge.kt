/*
 * An icon with a numeric badge, inflated from icon_with_badge, whose setters write to the icon and
 * badge children.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

class IconWithBadge(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.icon_with_badge, this, true)
    }

    fun setIcon(icon: Int) {
        // The icon must be a drawable resource id. It is loaded with no theme.
        val drawable = resources.getDrawable(icon, null)
        findViewById<ImageView>(R.id.iconView).setImageDrawable(drawable)
    }

    fun setBadgeCount(count: Int) {
        // The text is always written, but the badge is shown only for counts above zero. For
        // example, 0 hides it and 3 shows "3".
        findViewById<TextView>(R.id.badgeView).text = "$count"
        findViewById<TextView>(R.id.badgeView).visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Tints the icon only, never the badge; the filter is a colour int.
     */
    fun setColorFilter(filter: Int) {
        findViewById<ImageView>(R.id.iconView).setColorFilter(filter)
    }
}
