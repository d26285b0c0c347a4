/*
 * Copies the fixed promo code to the system clipboard as plain text. Before that, it notifies the
 * presenter through onLinkClick with no link. Afterwards it swaps the copy button for the copied
 * message.
 */
package zennebex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import co.uk.peldemex.screen.zenneBex.ZenneBexActivity
import com.google.android.material.button.MaterialButton
import uk.co.icectoc.customer.R

class PromoCodeCopier(private val activity: ZenneBexActivity, private val promoCode: String) : () -> Unit {
    override fun invoke() {
        activity.presenter.onLinkClick(null)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("lner-promo-code", promoCode))
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        activity.findViewById<MaterialButton>(R.id.offerPromoCodeCopyButton).visibility = View.INVISIBLE
        activity.findViewById<TextView>(R.id.offerPromoCodeCopied).visibility = View.VISIBLE
    }
}
