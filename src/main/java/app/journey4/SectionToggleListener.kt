package app.journey4

import app.booking.ui.ExpandableSection
import android.view.View

internal class SectionToggleListener(
    private val section: ExpandableSection,
    private val adapter: TorneNoAdapter,
    private val position: Int,
    private val holder: TorneNoAdapter.SectionViewHolder
) : View.OnClickListener {

    /**
     * The section is toggled first so both the rebind and the spoken announcement use the new
     * state. position is fixed when the listener is built.
     */
    override fun onClick(v: View) {
        // Toggle the expandable state
        section.isExpanded = !section.isExpanded
        // Notify the adapter that the item has changed
        adapter.notifyItemChanged(position)
        // Update accessibility text
        holder.itemView.announceForAccessibility(
            if (section.isExpanded) "${section.title} - section expanded"
            else "${section.title} - section collapsed",
        )
    }

}
