/*
 * Base RecyclerView adapter for destination lists: subclasses create the view holders, and this
 * class binds each row with the shared ticket type.
 */
package app.deals.journey

import androidx.recyclerview.widget.RecyclerView
import app.dispatch.TaskRunnable
import journey2.DestinationItem

abstract class DestinationAdapter<T : DestinationItem>(private val destinationCallback: (DestinationItem) -> Unit) :
        RecyclerView.Adapter<DestinationViewHolder<*>>() {

    override fun getItemCount(): Int =
            destinations.size

    override fun onBindViewHolder(holder: DestinationViewHolder<*>, position: Int) {
        (holder as DestinationViewHolder<T>).bindDestination(destinations[position], ticketType)

        // Queues a TaskRunnable built from the holder and click callback on the row's message
        // queue, so it runs after this bind returns.
        holder.itemView.post(TaskRunnable(23, holder, destinationCallback))
    }

    var destinations: List<T> = emptyList()

    var ticketType: String = "return"
}
