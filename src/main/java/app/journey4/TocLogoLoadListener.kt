/*
 * Glide listener for a journey row's TOC logo. Failures are logged through the holder's
 * priceLogger, and a ready image causes a DispatchRunnable to be posted to the main thread with
 * the holder, tag and URL.
 */
package app.journey4

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.callbacks2.DispatchRunnable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class TocLogoLoadListener(
    private val holder: JourneyViewHolder.JourneyOptionTableViewHolder,
    private val logoUrl: String,
    private val logoTag: String
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        holder.priceLogger.warn("TOC logo loading failed")
        val logger = holder.priceLogger
        e?.let {
            logger.logException(it)
        }
        // Returning true tells Glide the failure was handled, so the target's own failure handling
        // is not run.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val holderClosure2 = holder
        // With an empty URL nothing is posted, yet returning true still stops Glide from setting
        // the resource on the target.
        if (logoUrl.isNotEmpty()) {
            val mainLooper: Looper = Looper.getMainLooper()
            Handler(mainLooper).post(DispatchRunnable(holderClosure2, logoTag, logoUrl, 7))
        }
        return true
    }
}
