/*
 * Zero-argument action that passes the holder's current destination to the callback; the holder
 * must already be bound.
 */
package app.deals.journey

import journey2.DestinationItem

class DestinationClickAction(private val holder: DestinationViewHolder<DestinationItem>, private val callback: (DestinationItem) -> Unit): Function0<Unit> {
    override fun invoke() {
        this.callback(this.holder.destination)
    }
}
