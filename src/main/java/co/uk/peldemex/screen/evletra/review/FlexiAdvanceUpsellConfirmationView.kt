/*
 * Compound view that confirms a flexi advance upsell. setData fills the title, the header, one
 * TicketNameView per ticket name and the remove-flexibility label. onLayout underlines that label
 * and gives it a debounced RemoveFlexibilityAction built from this view. delegate is set through
 * setDelegate and is lateinit, so reading it before then throws.
 */
package co.uk.peldemex.screen.evletra.review

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.item_flexi_advance_upsell_confirmation.view.*
import app.review.FlexiAdvanceUpsellConfirmation
import uk.co.icectoc.customer.R
import upsell.FlexiAdvanceUpsellConfirmationDelegate as ConfirmationDelegate
import upsell.RemoveFlexibilityAction
import upsell.TicketNameView
import webview.ClickDebouncer

class FlexiAdvanceUpsellConfirmationView(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  init {
    LayoutInflater.from(context).inflate(R.layout.item_flexi_advance_upsell_confirmation, this, true)
  }

  private val clickDebouncer = ClickDebouncer()

  internal lateinit var delegate: ConfirmationDelegate

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    // OR keeps the existing paint flags. Setting the bit again on later layout passes changes
    // nothing, and each pass replaces the click listener instead of adding another one.
    removeFlexibilityLabel.paintFlags = removeFlexibilityLabel.paintFlags or Paint.UNDERLINE_TEXT_FLAG

    removeFlexibilityLabel.setOnClickListener(clickDebouncer.debounce(RemoveFlexibilityAction(this)))
  }

  fun setData(data: FlexiAdvanceUpsellConfirmation) {
    title.text = data.title
    ticketNamesHeader.text = data.ticketNamesHeader

    // Clearing first stops names from an earlier setData call piling up. An empty ticketNames list
    // leaves the stack empty.
    ticketNameStack.removeAllViews()
    data.ticketNames.forEach {
      val ticketNameView = TicketNameView(context)
      ticketNameView.setText(it)
      ticketNameStack.addView(ticketNameView)
    }

    removeFlexibilityLabel.text = data.removeFlexibilityButtonText
  }

  fun setDelegate(delegate: ConfirmationDelegate) {
    this.delegate = delegate
  }

}
