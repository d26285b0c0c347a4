/*
 * Glide listener for a promo card image that handles both outcomes on the main thread. A failure
 * posts a ClearImageRunnable, and a ready image posts a TaskRunnable carrying the constructor's
 * target.
 */
package app.home.ui

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import co.uk.peldemex.screen.home.PromoCardView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PromoImageLoadListener(private val promoCardView: PromoCardView, target: Any?) : RequestListener<Drawable> {

    /**
     * Kept as a field because the callbacks' own target parameter shadows the name; this.target is
     * the value that gets posted.
     */
    private val target = target

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Handler(Looper.getMainLooper()).post(ClearImageRunnable(promoCardView, 2))
        // Returning true marks the event as handled, so Glide does not apply the result to its own
        // target.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        Handler(Looper.getMainLooper()).post(TaskRunnable(0, promoCardView, this.target))
        return true
    }
}
