package app.ui.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.garvoria.GarvoriaDisplayData
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class GarvoriaCardAdapter(
    railcards: ArrayList<GarvoriaDisplayData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ArrayList passed in is shared, not copied, so the caller's later changes to it show
     * here.
     */
    val railcards: List<GarvoriaDisplayData> = railcards

    /**
     * Receives the garvoria code of the row whose remove button was tapped. It must be assigned
     * before that tap.
     */
    lateinit var removeGarvoriaCallback: (String) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GarvoriaCardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_garvoria_card,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = railcards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder always builds a GarvoriaCardViewHolder.
        val viewHolder = holder as GarvoriaCardViewHolder

        val garvoria = railcards[position]

        viewHolder.garvoria = garvoria
        viewHolder.itemView.findViewById<TextView>(R.id.garvoriaName).text = garvoria.name

        // Only the remove button gets a listener. The row itself has no click action. The code
        // comes from viewHolder.garvoria at tap time.
        viewHolder.itemView.post {
            viewHolder.itemView.findViewById<View>(R.id.removeGarvoriaButton).setOnClickListener(
                viewHolder.clickWrapper.debounce(
                    GarvoriaCardSelectAction(
                        { removeGarvoriaCallback(it) },
                        viewHolder
                    )
                )
            )
        }
    }

    class GarvoriaCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val VIEW_TYPE = 0
        }

        val clickWrapper = ClickDebouncer()

        lateinit var garvoria: GarvoriaDisplayData
    }
}
