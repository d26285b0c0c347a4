/*
 * Binds each popup message to an inflated item_popup_message row, showing its title, colouring it
 * by prominence and rendering the message body as HTML.
 */
package app.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.sytero.PopupMessageDisplayData
import app.html.HtmlCallback
import co.uk.peldemex.view.HtmlTextView
import com.dorsalin.sdk.R.id as ViewIds
import uk.co.icectoc.customer.R

class MessageAdapter(private val messages: List<PopupMessageDisplayData>) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val popupMessage = messages[position]

        holder.itemView.findViewById<TextView>(ViewIds.title).text = popupMessage.title
        // Visibility is set on every bind because rows are recycled, so a row reused for an empty
        // title must hide it and a later non-empty title must show again.
        holder.itemView.findViewById<TextView>(ViewIds.title).isGone = popupMessage.title.isEmpty()

        val colour = if (popupMessage.prominentTitle) R.color.colorPrimary else R.color.dune
        // getColor with a null theme resolves the colour from resources alone.
        holder.itemView.findViewById<TextView>(ViewIds.title).setTextColor(holder.itemView.resources.getColor(colour, null))
        // The HtmlCallback is given the same message view that renders the HTML.
        holder.itemView.findViewById<HtmlTextView>(ViewIds.message).render(popupMessage.message, HtmlCallback(holder.itemView.findViewById(ViewIds.message)))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popup_message, parent, false)
        return MessageViewHolder(view)
    }
}
