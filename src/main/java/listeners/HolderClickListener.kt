package listeners

import android.view.View
import app.ui.selection.PaymentCardAdapter

/**
 * Hands the card bound to [holder] to [callback] on a click, read at click time; [kind] tells which
 * list it serves.
 */
class HolderClickListener(
    private val kind: Int,
    private val callback: (Any?) -> Unit,
    private val holder: PaymentCardAdapter.PaymentCardViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View?) = callback(holder.card)
}
