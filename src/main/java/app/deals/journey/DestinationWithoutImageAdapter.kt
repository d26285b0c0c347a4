/*
 * Destination adapter for items without an image.
 */
package app.deals.journey

import android.view.LayoutInflater
import android.view.ViewGroup
import journey2.DestinationItem
import journey2.DestinationWithoutImage
import uk.co.icectoc.customer.R

class DestinationWithoutImageAdapter(destinationCallback: (DestinationItem) -> Unit): DestinationAdapter<DestinationWithoutImage>(destinationCallback) {

    /**
     * Ignores viewType: every row inflates the without-image item layout, and passing false leaves
     * attaching the view to RecyclerView while parent still supplies layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationViewHolder<DestinationWithoutImage> =
            DestinationWithoutImageViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.explore_deals_destination_selection_item_without_image,
                            parent,
                            false
                    )
            )
}
