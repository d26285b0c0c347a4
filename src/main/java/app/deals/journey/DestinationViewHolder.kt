/*
 * Base holder for destination rows, generic over the item type it binds.
 */
package app.deals.journey

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import journey2.DestinationItem

abstract class DestinationViewHolder<T : DestinationItem>(view: View) :
        RecyclerView.ViewHolder(view) {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Unset until bindDestination stores it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var destination: T

    abstract fun bindDestination(destination: T, ticketType: String)
}
