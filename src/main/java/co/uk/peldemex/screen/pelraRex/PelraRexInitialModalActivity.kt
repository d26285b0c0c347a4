/*
 * Fills a modal from the page details the presenter sends: a promo header with title, subtitle and
 * image, two HTML texts, a credit-benefit line and a date. onCreate attaches to the presenter and
 * gives the close, get-started and try-later controls each an InitialModalClickListener with its
 * own index: 0, 1 or 2. The modal is left either through navigateToImport, which finishes with
 * result 301, or through dismiss, which finishes with no result and slides down.
 */
package co.uk.peldemex.screen.pelraRex

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.home.ui.PromoCardImageListener
import app.util.ComponentProvider
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.home.PromoCardHeader
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import pelrarex.InitialModalClickListener
import app.aldadex.InitialModalPresenterBase
import app.aldadex.PelraRexInitialModalPageDetails
import app.aldadex.PelraRexInitialModalView
import uk.co.icectoc.customer.R

class PelraRexInitialModalActivity : PelraRexBaseActivity(), PelraRexInitialModalView {
  lateinit var presenter: InitialModalPresenterBase

  override fun showInitialModal(pageDetails: PelraRexInitialModalPageDetails) {
    findViewById<PromoCardHeader>(R.id.loyaltyPromoCardAsHeader).apply {
      val title = pageDetails.title
      val subTitle = pageDetails.subtitle
      val imageUrl = pageDetails.image

      // The image is not loaded into a view here: submit() only starts the load, and the
      // PromoCardImageListener built with the header and URL receives the result.
      Glide.with(this)
        .load(imageUrl)
        .also { it.addListener(PromoCardImageListener(this, imageUrl)) }
        .submit()

      // Inside apply, these lookups search the header's own children, not the whole activity
      // layout.
      findViewById<TextView>(R.id.promoCardTitle).text = title
      findViewById<TextView>(R.id.promoCardSubtitle).text = subTitle
    }

    findViewById<HtmlTextView>(R.id.pelraRexInitialModalExplanationText).setHtml(pageDetails.explanationText)
    findViewById<TextView>(R.id.pelraRexInitialModalPerksCreditBenefit).text = pageDetails.perksCreditBenefitText
    findViewById<HtmlTextView>(R.id.pelraRexInitialModalDateExplanationText).setHtml(pageDetails.dateExplanationText)
    findViewById<TextView>(R.id.pelraRexInitialModalImportOnOrAfterDate).text = pageDetails.importOnOrAfterDate
    findViewById<CustomSubmitButton>(R.id.pelraRexInitialModalGetStartedButton).isEnabled = true
  }

  override fun navigateToImport() {
    finishWithResult(301)
    overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
  }

  override fun dismiss() {
    finish()
    overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
  }

  companion object {
    const val DEFAULT_STATE = 0
  }

  override fun onBackPressed() {
    // The default back handling runs first, and then dismiss applies the slide-down exit
    // animation.
    super.onBackPressed()
    dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_initial_modal)

    presenter = ComponentProvider.get(this).initialModalPresenter()
    presenter.takeView2(this)

    findViewById<ImageView>(R.id.closingButton).setOnClickListener(InitialModalClickListener(this, 0))
    findViewById<CustomSubmitButton>(R.id.pelraRexInitialModalGetStartedButton).setOnClickListener(
      InitialModalClickListener(this, 1)
    )
    findViewById<ClickableTextView>(R.id.pelraRexInitialModalTryItLaterButton).setOnClickListener(
      InitialModalClickListener(this, 2)
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView2()
  }
}
