/*
 * Glide request listener that updates a promo card header when an image load ends. On success it
 * sets the header's background image from the stored text; on failure it clears the image. Both
 * updates are posted to the main thread's looper, because Glide may call the listener from another
 * thread and views must only be touched on the main thread.
 */
package app.home.ui

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import co.uk.peldemex.screen.home.PromoCardHeader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PromoCardImageListener(
    private val header: PromoCardHeader,
    private val text: String
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Handler(Looper.getMainLooper()).post {
            header.setBackgroundImage(text)
        }
        // Returning true tells Glide the event is handled, so the target is not given the drawable
        // and the header is updated from text instead.
        return true
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        Handler(Looper.getMainLooper()).post {
            header.clearImage()
        }
        // Returning true here likewise stops Glide from passing the failure on to the target.
        return true
    }
}
