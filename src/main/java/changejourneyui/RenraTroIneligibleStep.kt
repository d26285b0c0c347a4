package changejourneyui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.view.HtmlTextView

/**
 * One numbered step of the change-of-journey ineligible screen: "1. title" above its message,
 * whose HTML links can be tapped.
 */
class RenraTroIneligibleStep(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val messageView = HtmlTextView(context, null)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(messageView)
    }

    fun bind(number: Int, title: String, message: String) {
        titleView.text = "$number. $title"
        messageView.setHtml(message)
    }
}
