/*
 * Builds a change-journey option row from XML attributes. On construction it inflates
 * item_change_journey_option into itself and reads an icon, a title and a text from custom
 * attributes. When those attributes are unset it falls back to the calendar-clock icon and the
 * change date/time strings. It also resolves placeholderText. The call-to-action line stays as the
 * layout leaves it until setCallToActionText fills it and makes it visible.
 */
package co.uk.peldemex.screen.renratro

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import uk.co.icectoc.customer.R

/**
 * This view shows the image, title and text of a change journey option,
 * with an optional call to action text.
 */

class RenraTroOptionItem(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    val placeholderText: String
    private val cachedViews: MutableMap<Int, View?> = mutableMapOf()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_change_journey_option, this, true)

        // The array order fixes the indices used below: 0 is RenraTroIcon, 1 is RenraTroText and 2
        // is RenraTroTitle. getResourceId returns the given default when an attribute is not set.
        val attributes =
            context.obtainStyledAttributes(attrs, intArrayOf(R.attr.RenraTroIcon, R.attr.RenraTroText, R.attr.RenraTroTitle))
        val drawable =
            ContextCompat.getDrawable(
                context,
                attributes.getResourceId(
                    0,
                    R.drawable.ic_clock_calendar
                )
            )
        val title =
            resources.getString(
                attributes.getResourceId(
                    2,
                    R.string.change_date_time_title
                )
            )
        val text =
            resources.getString(
                attributes.getResourceId(
                    1,
                    R.string.change_date_time_text
                )
            )
        placeholderText =
            resources.getString(
                attributes.getResourceId(
                    0,
                    R.string.empty
                )
            )

        ((findCachedView(R.id.renraTroOptionIcon)) as ImageView).setImageDrawable(drawable)
        ((findCachedView(R.id.renraTroOptionTitle)) as TextView).text = title
        ((findCachedView(R.id.renraTroOptionText)) as TextView).text = text

        // Recycled only after every value has been read, since a TypedArray must not be used after
        // recycle.
        attributes.recycle()
    }

    fun setCallToActionText(text: String) {
        ((findCachedView(R.id.renraTroOptionCta)) as TextView).text = text
        ((findCachedView(R.id.renraTroOptionCta)) as TextView).visibility = View.VISIBLE
    }

    /**
     * Stores found views by id; a null result is not stored.
     */
    private fun findCachedView(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }
}
