/*
 * Shows charities as single-choice rows, tracks one selected position and reports each change
 * through onSelectionChanged. Click listeners are attached once when a row is created. Each bind
 * stores the link URL and the row position in view tags, which CharityClickListener reads. Each
 * bind also clears the row's previous image request before it starts a new one, and every row's
 * checked state comes from selectedPosition.
 */
package app.donation.charity

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import core.model.Charity
import uk.co.icectoc.customer.R

internal class CharityAdapter(val charities: List<Charity>, val onSelectionChanged: (Boolean) -> Unit):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Marks that nothing is selected; real positions start at 0.
     */
    val noSelection = -1
    var selectedPosition = noSelection

    override fun getItemCount() = charities.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CharityViewHolder)
        val charity = charities[position]
        val selected = selectedPosition
        holder.itemView.findViewById<RadioButton>(R.id.charityRadioButton).text = charity.name
        holder.itemView.findViewById<TextView>(R.id.charityDescription).text = charity.charityDescription
        holder.itemView.findViewById<TextView>(R.id.charityLink).contentDescription = "Find out more about ${charity.name}"
        holder.itemView.findViewById<RadioButton>(R.id.charityRadioButton).contentDescription = "Select ${charity.name} charity"
        val request = Glide
            .with(holder.itemView.context)
            .load(charity.imageUrl)
        // The listener gets the holder so it can apply the outcome to this row on the main thread.
        request.listener(CharityImageListener(holder, charity))
        // A recycled row may still have a request for an earlier charity; clearing it stops that
        // image from landing in this row.
        holder.imageTarget?.let { Glide.with(holder.itemView.context).clear(it) }
        holder.imageTarget = request.submit()
        holder.itemView.findViewById<TextView>(R.id.charityLink).tag = charity.url
        // Set again on every bind because rows are reused, so the shared listener sees the row's
        // current position.
        holder.itemView.findViewById<RadioButton>(R.id.charityRadioButton).tag = position
        // For example, with selectedPosition 2 only the row bound at position 2 shows as checked.
        holder.itemView.findViewById<RadioButton>(R.id.charityRadioButton).isChecked = position == selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_charity, parent, false)
        view.apply {
            // Action 0 opens the link and 1 toggles selection; both listeners are created once per
            // row, not once per bind.
            findViewById<TextView>(R.id.charityLink).setOnClickListener(CharityClickListener(this@CharityAdapter, 0))
            findViewById<RadioButton>(R.id.charityRadioButton).setOnClickListener(CharityClickListener(this@CharityAdapter, 1))
        }
        return CharityViewHolder(view)
    }

    class CharityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row's pending image request, kept so the next bind can clear it.
         */
        var imageTarget: FutureTarget<Drawable>? = null

        companion object {
            const val TYPE_ITEM = 0
        }
    }
}
