/*
 * Receives the result of a row's Glide image request and posts the follow-up work to the main
 * thread. On failure it clears the image, and on success it passes the holder and the image URL to
 * a TaskRunnable.
 */
package app.donation.charity

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.donation.charity.CharityAdapter.CharityViewHolder
import app.home.ui.ClearImageRunnable
import app.home.ui.TaskRunnable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import core.model.Charity

internal class CharityImageListener(private val holder: CharityViewHolder, private val charity: Charity) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning true marks the failure as handled, so Glide does not also notify the target.
        Handler(Looper.getMainLooper()).post(ClearImageRunnable(holder, 9))
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Posting through the main looper makes the runnable run on the UI thread, whichever
        // thread delivered the callback.
        Handler(Looper.getMainLooper()).post(TaskRunnable(13, holder, charity.imageUrl))
        return true
    }
}
