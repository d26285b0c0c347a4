/*
 * Glide listener tied to one destination that reports image load results to the selection
 * activity's presenter. A successful load calls onLocationClick, and a failed one calls
 * onDealSelected with the stored destination.
 */
package app.deals.journey

import android.graphics.drawable.Drawable
import co.uk.peldemex.screen.deals.ExploreDealsDestinationSelectionActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import journey2.DestinationWithImage

class DestinationImageLoadListener(private val activity: ExploreDealsDestinationSelectionActivity,
                                   private val destination: DestinationWithImage): RequestListener<Drawable> {
    override fun onResourceReady(drawable: Drawable?,
                                 model: Any?,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean {
        activity.presenter.onLocationClick()
        // Returning true tells Glide the event is handled, so Glide does not hand the drawable to
        // the target itself.
        return true
    }

    override fun onLoadFailed(p0: GlideException?,
                              p1: Any?,
                              p2: Target<Drawable>?,
                              p3: Boolean): Boolean {
        activity.presenter.onDealSelected(this.destination)
        // Returning true here likewise keeps Glide from passing the failure on to the target.
        return true
    }

}
