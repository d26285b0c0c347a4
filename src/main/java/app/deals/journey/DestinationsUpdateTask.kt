/*
 * Runnable that pushes a new set of destination results into the selection activity. It replaces
 * both adapters' lists and ticket type, refreshes them, shows the header for the second section
 * only when both lists have items, scrolls the image list back to its first row and toggles the
 * show-more button. It touches views, so it must run on the main thread.
 */
package app.deals.journey

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import co.uk.peldemex.screen.deals.ExploreDealsShowMoreButton
import journey2.DestinationWithImage
import journey2.DestinationWithoutImage
import uk.co.icectoc.customer.R

class DestinationsUpdateTask(private val activity: ExploreDealsDestinationSelectionActivity,
                             private val destinationsWithImages: List<DestinationWithImage>,
                             private val ticketType: String,
                             private val destinationsWithoutImages: List<DestinationWithoutImage>,
                             private val showMore: Boolean): Runnable {
    override fun run() {
        activity.destinationsWithImagesAdapter.destinations = this.destinationsWithImages
        // The ticket type is set before notifyDataSetChanged so rows rebound by that call use the
        // new type in their subtitles.
        activity.destinationsWithImagesAdapter.ticketType = this.ticketType
        activity.destinationsWithImagesAdapter.notifyDataSetChanged()
        activity.destinationsWithoutImagesAdapter.destinations = this.destinationsWithoutImages
        activity.destinationsWithoutImagesAdapter.ticketType = this.ticketType
        activity.destinationsWithoutImagesAdapter.notifyDataSetChanged()
        // For example, 3 image destinations and 0 others hide the header, while 3 and 2 show it.
        activity.findViewById<TextView>(R.id.exploreDealsDestinationsWithoutImagesHeader).visibility =
                if (this.destinationsWithImages.isNotEmpty() && this.destinationsWithoutImages.isNotEmpty()) View.VISIBLE else View.GONE
        activity.findViewById<RecyclerView>(R.id.destinationsWithImagesRecyclerView).scrollToPosition(0)
        // showMore true shows the button; false hides it with GONE, so it takes no space in the
        // layout.
        activity.findViewById<ExploreDealsShowMoreButton>(R.id.showMoreDestinationsButton).visibility = if (this.showMore) View.VISIBLE else View.GONE
    }

}
