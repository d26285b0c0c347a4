/*
 * Header view for the offer modal that inflates its own layout, shows a title and subtitle, and
 * loads a background image from a URL. showHeader starts the image request and then sets the
 * texts. The request is a Glide preload whose listener posts work to the main thread: on success
 * it loads the same URL into offerHeaderBackground, and on failure it clears that image.
 * setClickListener routes taps on the header container to a SingleClickListener.
 */
package co.uk.peldemex.screen.zenneBex

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import webview.SingleClickListener as OnSingleClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import uk.co.icectoc.customer.R

class ZenneBexHeader(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    init {
        // Passing true attaches the inflated children directly to this ConstraintLayout, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.offer_modal_header_view, this, true)
    }


    /**
     * Requests the header image and updates the header on the main thread once the load finishes.
     */
    private fun listenForImages(imageUrl: String) {

        Glide.with(this).load(imageUrl).also { glideBuilder ->
            glideBuilder.listener(object: RequestListener<Drawable> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Posting to the main looper keeps every view change on the UI thread,
                    // whatever thread the callback runs on.
                    Handler(Looper.getMainLooper()).post {
                        findViewById<ImageView>(R.id.offerHeaderBackground).setImageDrawable(null)
                    }
                    // Returning true tells Glide the listener has handled the result, so Glide
                    // does not update the target itself.
                    return true
                }

                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The preload only fetches the image; this second request for the same URL is
                    // what places it in the view.
                    Handler(Looper.getMainLooper()).post {
                        Glide.with(this@ZenneBexHeader).load(imageUrl)
                            .into(findViewById<ImageView>(R.id.offerHeaderBackground))
                    }

                    return true
                }
            })
        }.preload()
    }

    /**
     * The image request starts before the texts are set, and each call starts a new preload for
     * the given URL.
     */
    fun showHeader(title: String, subtitle: String, imageUrl: String) {
        listenForImages(imageUrl)

        findViewById<TextView>(R.id.offerHeaderTitle).text = title
        findViewById<TextView>(R.id.offerHeaderSubtitle).text = subtitle
    }

    fun setClickListener(onSingleClickListener: OnSingleClickListener) {
        findViewById<ConstraintLayout>(R.id.zenneBexHeaderView).setOnClickListener(onSingleClickListener)
    }
}
