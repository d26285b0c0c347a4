/*
 * Lists saved payment cards as tappable rows and hands the tapped PaymentCard to
 * onCardClickCallback. Callers assign cards and the callback; the callback must be set before any
 * tap. Each bind shows the scheme with the truncated PAN, the expiry date and a scheme icon chosen
 * by AppUtils.cardIconRes, then posts a debounced click listener.
 */
package app.ui.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.setAccessibilityRoleWithHint
import core.model.PaymentCard
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class PaymentCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var onCardClickCallback: (PaymentCard) -> Unit
    var cards: List<PaymentCard> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment_option, parent, false)
        return PaymentCardViewHolder(
            parent.context,
            view
        )
    }

    override fun getItemCount(): Int = cards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PaymentCardViewHolder
        val paymentCard = cards[position]
        viewHolder.card = paymentCard

        // The template is filled by format with the scheme first and the truncated PAN second, so
        // swapping the arguments changes the shown text.
        viewHolder.itemView.findViewById<TextView>(R.id.cardSchemeAndTruncatedPan).text =
            viewHolder.context.getString(R.string.ticket_payment_card_scheme_and_truncated_pan).format(
                viewHolder.card.cardScheme,
                viewHolder.card.truncatedPan
            )
        viewHolder.itemView.findViewById<TextView>(R.id.expiryDate).text =
            viewHolder.context.getString(R.string.ticket_payment_expiry_date).format(
                viewHolder.card.cardExpiryDate
            )
        // The icon is set as the view's background, not as its image source.
        viewHolder.itemView.findViewById<ImageView>(R.id.cardIcon).background = viewHolder.context.getDrawable(AppUtils.cardIconRes(paymentCard.cardScheme))


        setAccessibilityRoleWithHint(viewHolder.itemView, 1, "")

        // A new ClickDebouncer is built on every bind, unlike the garvoria adapters, which keep
        // one per holder. The lambda captures this bind's paymentCard rather than reading
        // viewHolder.card at tap time.
        viewHolder.itemView.post {
            viewHolder.itemView.setOnClickListener(
                ClickDebouncer().debounce {
                    onCardClickCallback(paymentCard)
                }
            )
        }
    }

    class PaymentCardViewHolder(val context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        companion object {
            const val VIEW_TYPE = 0
        }

        /**
         * Reassigned on each bind, and the row text is read from it. It is the same object as the
         * local paymentCard.
         */
        lateinit var card: PaymentCard
    }
}
