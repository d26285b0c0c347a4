/*
 * Binds a list of AddressItems to rows, each showing the item's text and description. On each bind
 * it posts a TaskRunnable that carries the holder and the selection listener. SelectAddressAction
 * and AddressItemViewHolder.itemData let a listener receive the item bound to a row.
 */
package ui.address

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.TaskRunnable
import app.util.ViewUtils
import core.repository.addressLookup.AddressItems
import uk.co.icectoc.customer.R
import android.widget.TextView

class AddressResultAdapter : RecyclerView.Adapter<AddressViewHolder>() {
    var items: List<AddressItems> = emptyList()
    var searchString: String = ""
    var onItemSelected: ((AddressItems) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        // Only AddressItemViewHolder rows are filled, and onCreateViewHolder builds only that
        // kind.
        if (holder is AddressViewHolder.AddressItemViewHolder) {
            holder.itemData = item
            holder.itemView.findViewById<TextView>(R.id.addressText).text = item.text
            holder.itemView.findViewById<TextView>(R.id.addressDescription).text = item.description

            // Every row gets the same role value and an empty hint.
            ViewUtils.setAccessibilityRoleWithHint(holder.itemView, 1, "")
            
            // The listener is read at each bind, so a listener set later reaches only rows bound
            // afterwards, and rows bound while it was null post nothing.
            onItemSelected?.let { listener ->
                holder.itemView.post(TaskRunnable(22, holder, listener))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_address_result, parent, false)
        return AddressViewHolder.AddressItemViewHolder(view)
    }
}
