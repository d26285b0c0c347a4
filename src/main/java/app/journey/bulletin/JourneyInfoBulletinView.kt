/*
 * A LinearLayout that inflates the bulletin layout into itself and, when bound, shows the title
 * and message as HTML, hiding each one that is null.
 */
package app.journey.bulletin

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import taltenex.JourneyBulletin
import kotlinx.android.synthetic.main.journey_info_bulletin.view.*
import uk.co.icectoc.customer.R

class JourneyInfoBulletinView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {
    init {
        inflate(context, R.layout.journey_info_bulletin, this)
    }

    fun bindBulletin(bulletin: JourneyBulletin) {
        val titleText = bulletin.title
        // Both branches set visibility, so rebinding a reused view never keeps the previous
        // bulletin's state.
        if (titleText != null) {
            // This Html.fromHtml overload and its flag need API 24.
            title.text = Html.fromHtml(titleText, Html.FROM_HTML_MODE_COMPACT)
            title.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so a missing title leaves no gap.
            title.visibility = View.GONE
        }

        val messageText = bulletin.message
        if (messageText != null) {
            message.setHtml(messageText)
            message.visibility = View.VISIBLE
        } else {
            message.visibility = View.GONE
        }
    }
}
