/*
 * A contact row inflated from item_social_channel that sets an icon and a label from SOCIAL_ATTRS,
 * falling back to R.drawable.ic_facebook and R.string.contact_us_social_channels.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat as a_2
import uk.co.icectoc.customer.R
import app.util.FlowUtils

class SocialChannelItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View?>()
    init {
        LayoutInflater.from(context).inflate(R.layout.item_social_channel, this, true)

        // The label child must be a ClickableTextView, because the cast below throws otherwise.
        val attributes = context.obtainStyledAttributes(attrs, FlowUtils.SOCIAL_ATTRS, 0, 0)
        // Resolved through ContextCompat, which loads the drawable with the context's theme.
        val drawable = a_2.getDrawable(context, attributes.getResourceId(0, R.drawable.ic_facebook))
        val text = resources.getString(attributes.getResourceId(1, R.string.contact_us_social_channels))

        (findCachedViewById(R.id.socialChannelIcon) as ImageView).setImageDrawable(drawable)
        (findCachedViewById(R.id.socialChannelName) as ClickableTextView).text = text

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
