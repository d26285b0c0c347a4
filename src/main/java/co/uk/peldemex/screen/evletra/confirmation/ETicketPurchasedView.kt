/*
 * Inflates eticket_purchased_view into this ConstraintLayout when it is constructed and attaches
 * it as its children; the class exposes no methods of its own for filling that content.
 */
package co.uk.peldemex.screen.evletra.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class ETicketPurchasedView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  private val clickDebouncer = ClickDebouncer()

  init {
    LayoutInflater.from(context).inflate(R.layout.eticket_purchased_view, this, true)
  }

}
