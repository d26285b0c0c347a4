/*
 * Fills a vertical list with dismissible banners built from banner content, replacing whatever it
 * showed before. Each banner is inflated from one layout and given a title and an icon chosen by
 * its icon code. It also gets an optional link wired through the click debouncer and a close
 * button. Its message is either supplied HTML or a fixed string picked by content reference.
 * Closing a banner removes its view and then runs the content's close handler.
 */
package co.uk.peldemex.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import ui.BannerIcon
import ui.ContentReference
import app.booking.ui.DismissibleBannerContent
import app.booking.ui.DismissibleBannerContentWithDynamicMessage
import app.booking.ui.DismissibleBannerContentWithStaticMessage
import app.util.AppUtils
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class DismissibleBannerList(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    fun showBanners(content: DismissibleBannerContent?, singleClickListenerFactory: ClickDebouncer) {
        // The list holds at most one item, and none when content is null, which leaves the layout
        // empty after the removal below.
        val dismissibleBanners = listOfNotNull(content)
        removeAllViews()
        for (item in dismissibleBanners) {
            inflate(context, R.layout.dismissible_banner, this)
            // Inflating with this as root appends the banner, so the last child is the one just
            // added.
            val dismissibleBanner : View = children.last()
            dismissibleBanner.findViewById<TextView>(R.id.bannerTitle).text = item.title
            // Any other code shows the DOWNGRADED icon.
            val icon = when (item.icon) {
                BannerIcon.EARN_CREDIT -> R.drawable.ic_loyalty
                BannerIcon.SPEND_CREDIT -> R.drawable.ic_smart_save
                else -> R.drawable.ic_info_red
            }
            dismissibleBanner.findViewById<ImageView>(R.id.bannerIcon).background =
                dismissibleBanner.resources.getDrawable(icon, null)
            val linkText = item.linkText
            val linkHandler = item.onLinkTapped
            // The link shows only when there is non-blank link text and a handler; otherwise the
            // link view is hidden.
            if (linkText != null && !linkText.isNullOrBlank() && linkHandler != null) {
                dismissibleBanner.findViewById<TextView>(R.id.findOutMoreLink).text = linkText
                // The handler is wrapped by singleClickListenerFactory rather than being set
                // directly as the listener.
                dismissibleBanner.findViewById<TextView>(R.id.findOutMoreLink).setOnClickListener(
                    singleClickListenerFactory.createListener(linkHandler)
                )
            } else {
                dismissibleBanner.findViewById<TextView>(R.id.findOutMoreLink).visibility = View.GONE
            }

            dismissibleBanner.findViewById<LinearLayout>(R.id.closeButton).setOnClickListener {
                // The view is removed before the content's close handler is called.
                removeView(dismissibleBanner)
                item.onCloseTapped?.invoke()
            }

            // Dynamic content shows its own HTML and hides the message view when it has none,
            // static content looks its text up from resources, and any other content type leaves
            // the message view as the layout defines it.
            if (item is DismissibleBannerContentWithDynamicMessage) {
                if (item.htmlText != null) {
                    dismissibleBanner.findViewById<HtmlTextView>(R.id.bannerText).setHtml(item.htmlText)
                } else {
                    dismissibleBanner.findViewById<HtmlTextView>(R.id.bannerText).visibility = View.GONE
                }
            } else if (item is DismissibleBannerContentWithStaticMessage) {
                // Any reference other than the two credit ones falls back to the downgrade text,
                // in the same way as the icon fallback above.
                val messageText = when (item.contentReference) {
                    ContentReference.SPEND_CREDIT -> dismissibleBanner.resources.getString(R.string.loyalty_banner_spend_joining_credit_body)
                    ContentReference.EARN_CREDIT -> dismissibleBanner.resources.getString(R.string.loyalty_banner_earn_credit_body)
                    else -> dismissibleBanner.resources.getString(R.string.change_journey_class_downgrade)
                }

                AppUtils.setHtmlText(
                    dismissibleBanner.findViewById<HtmlTextView>(R.id.bannerText),
                    messageText,
                    dismissibleBanner.context,
                    0
                )
            }
        }
    }
}
