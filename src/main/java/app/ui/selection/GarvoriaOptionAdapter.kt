/*
 * Shows a list of garvoria options as tappable rows and reports the code of the tapped row through
 * onGarvoriaClickCallback. onBindViewHolder writes each row's name, sets its accessibility role,
 * and then posts a debounced listener. That listener wraps a GarvoriaSelectAction, which reads the
 * holder's garvoria only when the row is tapped. The callback is lateinit, so it must be assigned
 * before the first tap.
 */
package app.ui.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garvoria.GarvoriaDisplayData
import app.util.setAccessibilityRoleWithHint
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class GarvoriaOptionAdapter(
    railcards: ArrayList<GarvoriaDisplayData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val railcards: List<GarvoriaDisplayData> = railcards

    lateinit var onGarvoriaClickCallback: (String) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GarvoriaOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_garvoria_option,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int =  railcards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder always builds a GarvoriaOptionViewHolder.
        val viewHolder = holder as GarvoriaOptionViewHolder

        val garvoria = railcards[position]

        // Set before the listener is posted, because GarvoriaSelectAction reads it at tap time.
        viewHolder.garvoria = garvoria
        viewHolder.itemView.findViewById<TextView>(R.id.garvoriaOption).text = garvoria.name

        setAccessibilityRoleWithHint(viewHolder.itemView, 3, "")

        viewHolder.itemView.post {
            // Posting defers the listener until the view's queued messages run. The new listener
            // replaces any listener set on an earlier bind of this recycled view.
            viewHolder.itemView.setOnClickListener(viewHolder.clickWrapper.debounce(GarvoriaSelectAction({ onGarvoriaClickCallback(it) }, viewHolder)))
        }
    }

    class GarvoriaOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val VIEW_TYPE = 0
        }

        /**
         * Each holder keeps one debouncer across its rebinds, so rapid taps on a recycled row are
         * filtered by the same instance.
         */
        val clickWrapper = ClickDebouncer()

        lateinit var garvoria: GarvoriaDisplayData
    }
}
