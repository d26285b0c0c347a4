/*
 * Handles a click by branching on action, casting first and second to the types that branch
 * expects, so a mismatched pair throws ClassCastException. Action 0 flips an ExpandableSection and
 * refreshes adapter row actionStep. Action 1 hands everything to AppInboxAdapter.a. Any other
 * value selects the ImageView, calls app.util.i.f, then reports actionStep to the rating's
 * onRatingSelected.
 */
package app.journey4

import app.booking.ui.ExpandableSection
import android.view.View
import android.widget.ImageView

import com.dorsalin.sdk.manager.AppInboxAdapter
import com.dorsalin.sdk.models.MessageItem

import feedback.RatingSelector

class ItemClickListener(
    private val first: Any,
    private val second: Any,
    private val actionStep: Int,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val section = first as ExpandableSection
                val adapter = second as TorneNoAdapter
                section.isExpanded = !section.isExpanded
                adapter.notifyItemChanged(actionStep)
            }

            1 -> AppInboxAdapter.a(first as AppInboxAdapter, second as MessageItem, actionStep, view)
            else -> {
                val imageView: ImageView = first as ImageView
                val rating = second as RatingSelector
                imageView.setSelected(true)
                app.util.i.f(rating, imageView)
                rating.onRatingSelected.invoke(actionStep)
            }
        }
    }
}
