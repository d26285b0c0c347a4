/*
 * A custom card view that inflates the perks card layout into itself; setContent then fills it
 * from one offer. setContent starts a Glide load of the offer image, sized from the image and card
 * layout params and centre-cropped. It sets the title and subtitle, shows the expiry row only for
 * offers that carry a countdown message, and clips the image to an outline that rounds only its
 * top corners.
 */
package app.home.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.offers.OfferBase as DisplaySynorioOfferBase
import app.offers.ModalDisplayOffer
import uk.co.icectoc.customer.R

// 自定義 View 類別載入特典卡片佈局與圖片佈局
class PerksCardView(context: Context) : ConstraintLayout(context, null) {

    /**
     * Inflating with attachToRoot true makes the layout's views children of this card, which the
     * findViewById calls in setContent rely on.
     */
    init {
        // 預設載入 perks_card_view.xml 佈局設計圖
        LayoutInflater.from(context).inflate(R.layout.perks_card_view, this, true)
    }

    fun setContent(perksCard: DisplaySynorioOfferBase) {
        // 提取圖片高度限制
        val imageHeight = findViewById<ImageView>(R.id.perksCardImage).layoutParams.height

        // 提取卡片寬度限制
        val pxImageWidth = findViewById<ConstraintLayout>(R.id.perksCardView).layoutParams.width

        // 向 Glide 發送讀取指令
        val listener = Glide.with(this).load(perksCard.getImageUrl())
            .apply(RequestOptions().override(pxImageWidth, imageHeight).centerCrop())

        listener.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                glideException: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Posting to the main looper runs ClearImageRunnable later on the main thread;
                // returning true tells Glide the failure is handled, so it is not passed on to the
                // target.
                Handler(Looper.getMainLooper()).post(ClearImageRunnable(this@PerksCardView, 0))
                return true
            }

            override fun onResourceReady(
                drawable: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide set the loaded drawable on the ImageView as usual.
                return false
            }
        }).into(findViewById<ImageView>(R.id.perksCardImage))

        // 將標題指定給對應的 TextView
        findViewById<TextView>(R.id.perksCardTitle).text = perksCard.getTitle()

        // 將副標題指定給對應的 TextView
        findViewById<TextView>(R.id.perksCardSubtitle).text = perksCard.getSubtitle()

        // Only a ModalDisplayOffer can carry a countdown; any other offer, or a null message,
        // hides the row, so a card filled a second time shows no expiry left over from the first
        // offer.
        val expiryCountdownMessage = (perksCard as? ModalDisplayOffer)?.expiryCountdownMessage
        if (expiryCountdownMessage != null) {
            findViewById<TextView>(R.id.perksCardExpiry).visibility = View.VISIBLE
            findViewById<TextView>(R.id.perksCardExpiry).text = expiryCountdownMessage
        } else {
            findViewById<TextView>(R.id.perksCardExpiry).visibility = View.GONE
        }

        // 設定圖片輪廓圓角與裁切模式
        findViewById<ImageView>(R.id.perksCardImage).outlineProvider = PerksCardOutlineProvider()
        findViewById<ImageView>(R.id.perksCardImage).clipToOutline = true
    }

    class PerksCardOutlineProvider : ViewOutlineProvider() {
        /**
         * For a 300 by 150 view the rect runs from 0,0 to 300,170 with radius 20, so the bottom
         * corners lie outside the view; the outline clips only because clipToOutline is set on the
         * image.
         */
        override fun getOutline(view: View, outline: Outline) {
            // 高度多延伸 20，使下方不呈現圓角
            outline.setRoundRect(0, 0, view.width, (view.height + 20f).toInt(), 20f)
        }
    }
}
