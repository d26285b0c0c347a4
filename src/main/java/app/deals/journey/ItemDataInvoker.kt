/*
 * Turns a detail holder into a no-argument callback that passes the holder's itemData, read at
 * call time, to onItemSelected.
 */
package app.deals.journey

import app.deals.journey.DealViewHolder.DealDetailViewHolder
import journey2.DateSelection.RangeSelection

internal class ItemDataInvoker(private val holder: DealDetailViewHolder, private val onItemSelected: (RangeSelection) -> Unit) : () -> Unit {
    override fun invoke() = onItemSelected(holder.itemData)
}
