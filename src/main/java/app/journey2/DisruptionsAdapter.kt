/*
 * Shows a list of disruption message strings as cards in a RecyclerView, one card per string. The
 * adapter owns the list. Each holder fills the disruption card layout with its message, as both
 * text and content description. It also wires the learn-more link to the adapter's shared callback
 * through a ClickDebouncer. onLearnMoreLinkClickedCallback must be assigned before the first bind,
 * because onBindViewHolder reads it.
 */
package app.journey2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class DisruptionsAdapter(
    private val disruptionsList: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Late-initialised: reading it in onBindViewHolder before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onLearnMoreLinkClickedCallback: (() -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflator = LayoutInflater.from(parent.context)

        return DisruptionViewHolder(
            inflator.inflate(
                R.layout.item_home_travel_alert_disruption_card,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder returning a DisruptionViewHolder for every view
        // type.
        holder as DisruptionViewHolder

        val disruption = disruptionsList[position]
        holder.bind(disruption, onLearnMoreLinkClickedCallback)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return disruptionsList.size
    }


    class DisruptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each holder owns its own ClickDebouncer instance, which wraps the learn-more callback
         * into the link's click listener.
         */
        private val clickFactory = ClickDebouncer()

        fun bind(disruptionMessage: String, onLearnMoreClicked: () -> Unit) {
            if (disruptionMessage != null) {
                itemView.findViewById<TextView>(R.id.homeAlertDisruptionMessage)
                    .text = disruptionMessage
                itemView.findViewById<TextView>(R.id.homeAlertDisruptionMessage)
                    .contentDescription = disruptionMessage
            }
            // The listener is replaced on every bind, so a recycled holder never keeps the
            // callback from a previous position.
            itemView.findViewById<TextView>(R.id.homeAlertDisruptionLearnMoreLink).setOnClickListener(
                clickFactory.create(onLearnMoreClicked)
            )
            ViewUtils.setAccessibilityRoleWithHint(
                itemView.findViewById<TextView>(R.id.homeAlertDisruptionLearnMoreLink),
                1,
                ""
            )
        }
    }
}
