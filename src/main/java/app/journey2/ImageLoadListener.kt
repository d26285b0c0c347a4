/*
 * Glide listener that, once a drawable is ready, posts a TaskRunnable with 1, the view holder and
 * the announcement to the main thread. Both callbacks return true.
 */
package app.journey2

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.home.ui.TaskRunnable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ImageLoadListener(
  private val listener: ActionCardAdapter.ActionCardViewHolder,
  private val announcement: String
) : RequestListener<Drawable> {
  override fun onLoadFailed(
    p0: GlideException?,
    p1: Any?,
    p2: Target<Drawable>?,
    p3: Boolean
  ): Boolean {
    // Returning true tells Glide the failure is handled, so the target's own failure handling is
    // not called.
    return true
  }

  override fun onResourceReady(
    p0: Drawable?,
    p1: Any?,
    p2: Target<Drawable>?,
    p3: DataSource?,
    p4: Boolean
  ): Boolean {
    (p0 as Drawable)
    // An empty announcement posts nothing.
    if (announcement.length > 0) {
      // Posting to the main looper runs the task on the UI thread, whatever thread Glide calls
      // back on.
      Handler(Looper.getMainLooper()).post(TaskRunnable(1, listener, announcement))
    }
    // Returning true keeps Glide from passing the drawable to the target itself.
    return true
  }
}
