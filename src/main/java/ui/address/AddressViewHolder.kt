/*
 * A sealed holder type whose one subclass keeps the AddressItems last bound to its row.
 */
package ui.address

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import core.repository.addressLookup.AddressItems

sealed class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class AddressItemViewHolder(view: View) : AddressViewHolder(view) {
        /**
         * Set in onBindViewHolder, and reading it before the first bind throws.
         */
        lateinit var itemData: AddressItems

        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
