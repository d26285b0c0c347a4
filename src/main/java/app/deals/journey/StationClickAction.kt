/*
 * Zero-argument action that passes the holder's bound station item to the callback.
 */
package app.deals.journey

import journey2.ListItem.StationItem

class StationClickAction(private val holder: SuggestionViewHolder.StationViewHolder, private val callback: (StationItem) -> Unit): Function0<Unit> {
    override fun invoke() {
        this.callback(holder.itemData)
    }

}
