/*
 * Destination adapter for items that have an image.
 */
package app.deals.journey

import android.view.LayoutInflater
import android.view.ViewGroup
import journey2.DestinationItem
import journey2.DestinationWithImage
import uk.co.icectoc.customer.R

class DestinationWithImageAdapter(destinationCallback: (DestinationItem) -> Unit): DestinationAdapter<DestinationWithImage>(destinationCallback) {

    /**
     * Ignores viewType: every row inflates the with-image item layout, and passing false leaves
     * attaching the view to RecyclerView while parent still supplies layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationViewHolder<DestinationWithImage> =
            DestinationWithImageViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.explore_deals_destination_selection_item_with_image,
                            parent,
                            false
                    )
            )
}
