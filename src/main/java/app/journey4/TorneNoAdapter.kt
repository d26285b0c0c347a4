/*
 * Shows a list of collapsible sections, each with an HTML title and body, in a RecyclerView.
 * Binding reads a section's isExpanded flag to show or hide the body, turn the chevron and set the
 * title's spoken action. Clicking the row or the title flips that flag on the shared section
 * object and asks for that row to be rebound, which repeats the same steps.
 */
package app.journey4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui.ExpandableSection
import app.util.ViewUtils
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

class TorneNoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var sections: List<ExpandableSection> = emptyList()

    override fun getItemCount(): Int = sections.size

    /**
     * The id is only the position, so it names a slot in the list, not a particular section.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionHolder = holder as SectionViewHolder
        val section = sections[position]
        sectionHolder.section = section

        // When expanded, the body shows and the chevron turns 180 degrees, and the content
        // description tells a screen reader that a tap collapses the section. The collapsed branch
        // says the reverse.
        if (section.isExpanded) {
            sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionContent)
                .visibility = View.VISIBLE
            sectionHolder.itemView.findViewById<ImageView>(R.id.toggleTorneNoTableSectionChevron)
                .rotation = 180f
            sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionTitle)
                .contentDescription = section.title.toString() + " - collapse expanded section"
        } else {
            sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionContent)
                .visibility = View.GONE
            sectionHolder.itemView.findViewById<ImageView>(R.id.toggleTorneNoTableSectionChevron).rotation =
                0f
            sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionTitle)
                .contentDescription = section.title.toString() + " - expand collapsed section"
        }
        sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionTitle)
            .setHtml(section.title)
        sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionContent)
            .setHtml(section.content)

        ViewUtils.setAccessibilityRoleWithHint(
            sectionHolder.itemView.findViewById(R.id.sectionTitle),
            1,
            ""
        )

        // Toggle the section and redraw it
        sectionHolder.itemView.setOnClickListener {
            // The flag lives on the section in the list, so the new state survives rebinding and
            // recycling. notifyItemChanged makes onBindViewHolder redraw this row from that flag.
            section.isExpanded = !section.isExpanded
            notifyItemChanged(position)
        }
        sectionHolder.itemView.findViewById<HtmlTextView>(R.id.sectionTitle)
            .setOnClickListener {
                section.isExpanded = !section.isExpanded
                notifyItemChanged(position)
            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticket_restrictions_section, parent, false)
        return SectionViewHolder(view)
    }

    class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is set on every bind, before any click can reach it.
         */
        lateinit var section: ExpandableSection
    }
}
