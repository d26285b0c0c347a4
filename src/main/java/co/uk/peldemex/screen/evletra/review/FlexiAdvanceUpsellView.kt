/*
 * Collapsible upsell card whose setters fill the title, subtitle, HTML body and CTA label.
 * onLayout wires the tappable area to show or hide buttonHolder, and wires the CTA button to a
 * debounced CtaAction built from this view. The delegate comes from setDelegate and is lateinit,
 * so reading it before then throws.
 */
package co.uk.peldemex.screen.evletra.review

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.flexi_advance_upsell_view.view.*
import uk.co.icectoc.customer.R
import upsell.CtaAction
import upsell.FlexiAdvanceUpsellDelegate as UpsellDelegate
import webview.ClickDebouncer

class FlexiAdvanceUpsellView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

  internal lateinit var delegate: UpsellDelegate
  private val clickDebouncer = ClickDebouncer()

  init {
    LayoutInflater.from(context).inflate(R.layout.flexi_advance_upsell_view, this, true)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    // Runs on every layout pass, but setOnClickListener replaces the earlier listener, so one tap
    // toggles only once.
    toggleTappableArea.setOnClickListener { buttonHolder.toggleVisibility() }

    ctaButton.setOnClickListener(clickDebouncer.debounce(CtaAction(this)))
  }

  fun setTitle(text: String) {
    title.text = text
  }

  fun setSubtitle(text: String) {
    subtitle.text = text
  }

  fun setBody(htmlText: String) {
    bodyHtmlTextView.setHtml(htmlText)
  }

  fun setCtaText(text: String) {
    ctaButton.text = text
  }

  fun setDelegate(delegate: UpsellDelegate) {
    this.delegate = delegate
  }

}

/** Shows the view when it is hidden, and hides it (GONE) when it is shown. */
private fun android.view.View.toggleVisibility() {
  // Any state other than VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE.
  visibility = if (visibility == android.view.View.VISIBLE) android.view.View.GONE else android.view.View.VISIBLE
}
