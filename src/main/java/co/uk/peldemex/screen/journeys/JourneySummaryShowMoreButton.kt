/*
 * Inflates the show-more row into itself, sets an accessibility role with a hint, and lets the
 * fragment put a click listener on the title container.
 */
package co.uk.peldemex.screen.journeys

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.util.ViewUtils
import uk.co.icectoc.customer.R
import webview.SingleClickListener as UpgradeDetails2

class JourneySummaryShowMoreButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.journey_summary_show_more_button, this, true)
        ViewUtils.setAccessibilityRoleWithHint(this, 1, "")
    }

    private val viewCache = java.util.LinkedHashMap<Int, android.view.View>()

    /**
     * Found views are cached by id; a missing view returns null without being cached, so the next
     * call looks it up again.
     */
    private fun <T : android.view.View> findChildById(id: Int): T? {
        return (viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T)
    }

    fun setClickListener(onSingleClickListener: UpgradeDetails2) {
        (findChildById<LinearLayout>(R.id.journeySummaryShowMoreButtonTitleContainer) as LinearLayout)
            .setOnClickListener(onSingleClickListener)
    }
}
