/*
 * Modal screen that shows a loyalty treat, or a CMS offer in an error form, for a
 * LoyaltyTreatPresenter that is attached in onCreate and detached in onDestroy. showTreat fills a
 * shared offer layout with the header, the HTML description, an optional today-only label, the
 * loyalty card, the provider image, a link button, and a promo code. The code appears either as
 * copyable text or as a QR image, depending on the redemption mechanic. showErrorModal reuses the
 * same views with the offer's modal content. Link taps go to presenter.onLinkClick, and closing
 * finishes the activity with a slide-out animation.
 */
package co.uk.peldemex.screen.zenneBex

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.fragment.base.BaseActivity
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.zxing.WriterException
import core.model.offers.RedemptionMechanic
import app.util.getComponentProvider
import app.booking.Logger
import zennebex.OfferDismisser
import zennebex.PromoCodeCopier
import app.offers.CmsDisplayOffer
import app.offers.ModalDisplayOffer
import app.presenter.AlertAction
import app.loyalty2.LoyaltyTreatPresenter
import app.loyalty2.LoyaltyTreatView
import qr.QrCodeGenerator
import uk.co.icectoc.customer.R
import util.letBoth

class ZenneBexActivity : BaseActivity(), LoyaltyTreatView {

    lateinit var presenter: LoyaltyTreatPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_modal)
        presenter = getComponentProvider().getLoyaltyTreatPresenter()
        presenter.takeView2(this)
        // The close icon calls onBackPressed, which in turn calls dismiss.
        findViewById<ImageView>(R.id.closingButton).setOnClickListener { onBackPressed() }
    }

    override fun showTreat(
        treat: ModalDisplayOffer,
        shouldShowTodayOnly: Boolean,
        termsAndConditionsAccessibilityLabel: String
    ) {
        findViewById<ZenneBexHeader>(R.id.zenneBexHeader).showHeader(
            treat.getTitle(),
            treat.getSubtitle(),
            treat.getImageUrl()
        )
        findViewById<HtmlTextView>(R.id.offerDescription).setHtml(treat.rewardDetails)

        // The label is only ever switched on here; a false flag leaves its visibility as it
        // already is.
        if (shouldShowTodayOnly)
            findViewById<TextView>(R.id.offerTodayOnly).visibility = View.VISIBLE

        if(!treat.shouldShowLoyaltyInfo) {
            findViewById<ConstraintLayout>(R.id.offerLoyaltyCard).visibility = View.GONE
        }

        val rewardProviderImage = treat.rewardProviderImage
        val treatProviderLink = treat.getActionUrl()

        // With no provider image and no action link, the promo code block moves to the top of
        // offerDetails. It is removed before being re-added at index 0, because a view that still
        // has a parent cannot be added again. The titles then switch to the treat wording.
        if (rewardProviderImage == null && treatProviderLink == null) {
            findViewById<LinearLayout>(R.id.offerDetails)
                .removeView(findViewById<ConstraintLayout>(R.id.offerPromoCodeContainer))
            findViewById<LinearLayout>(R.id.offerDetails)
                .addView(findViewById<ConstraintLayout>(R.id.offerPromoCodeContainer), 0)
            findViewById<TextView>(R.id.offerPromoCodeTitle).text =
                getString(R.string.offer_redemption_code_title)
            findViewById<TextView>(R.id.offerLoyaltySubtitle).text =
                getString(R.string.treat_loyalty_subtitle)
            findViewById<TextView>(R.id.claimRewardTitle).text =
                getString(R.string.how_to_claim_treat_text)

            // The dividers swap because the code block now sits first in the list.
            findViewById<ImageView>(R.id.offerPromoCodeDividerAbove).visibility = View.GONE
            findViewById<ImageView>(R.id.offerPromoCodeDividerBelow).visibility = View.VISIBLE
        }

        // The logo is loaded at the view's current size with fitCenter, so the whole image stays
        // visible inside the view.
        if (rewardProviderImage != null) {
            findViewById<ImageView>(R.id.offerProviderImage).visibility = View.VISIBLE

            Glide.with(this).load(rewardProviderImage)
                .apply(RequestOptions().override(
                    findViewById<ImageView>(R.id.offerProviderImage).width,
                    findViewById<ImageView>(R.id.offerProviderImage).height
                ).fitCenter())
                .into(findViewById<ImageView>(R.id.offerProviderImage))
        }

        // The link button is set up inside letBoth, which receives the action URL and the link
        // text; the click is debounced and passes the URL to the presenter.
        letBoth(treatProviderLink, treat.modalLinkText) { actionUrl, modalLinkText ->
            findViewById<MaterialButton>(R.id.offerLinkButton).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.offerLinkButton).text = modalLinkText
            findViewById<MaterialButton>(R.id.offerLinkButton).setOnClickListener(
                clickDebouncer.debounce { presenter.onLinkClick(actionUrl) }
            )
        }

        // Only AlphanumericCode and QRCode produce any code display; every other mechanic falls to
        // the empty else branch.
        letBoth(treat.displayPromoCode, treat.redemptionMechanic) { displayPromoCode, redemptionMechanic ->
            when (redemptionMechanic) {
                RedemptionMechanic.AlphanumericCode -> {
                    findViewById<ConstraintLayout>(R.id.offerPromoCodeContainer).visibility = View.VISIBLE
                    // The fold below builds the spoken label by appending ": " after each
                    // character, so "AB1" becomes "A: B: 1: ".
                    findViewById<TextView>(R.id.offerPromoCode).text = displayPromoCode

                    // Announce the code character by character
                    findViewById<TextView>(R.id.offerPromoCode).contentDescription =
                        "${displayPromoCode.fold("") { string, char ->
                            string + char + ": "
                        }}"

                    // The copy button is given a PromoCodeCopier built from the same displayed
                    // code.
                    findViewById<MaterialButton>(R.id.offerPromoCodeCopyButton)
                        .setOnClickListener(clickDebouncer.debounce(PromoCodeCopier(this, displayPromoCode)))
                }
                RedemptionMechanic.QRCode -> {
                    findViewById<ImageView>(R.id.offerQrImage).visibility = View.VISIBLE
                    // If generateBitmap throws WriterException, the exception is logged and an
                    // alert is shown whose OK action runs OfferDismisser for this activity.
                    val qrCodeGenerator = QrCodeGenerator(displayPromoCode)
                    try {
                        val bitmap = qrCodeGenerator.generateBitmap()
                        findViewById<ImageView>(R.id.offerQrImage).setImageBitmap(bitmap);
                    } catch (e: WriterException) {
                        Logger("ZenneBexActivity").logException(e)
                        showAlertDialog(
                            "Something went wrong",
                            "There was a problem generating your QR code. Please try again later.",
                            AlertAction("OK", OfferDismisser(this))
                        )
                    }
                }
                else -> {
                }
            }
        }

        // Setting contentDescription makes screen readers announce the label supplied by the
        // presenter rather than the rendered HTML.
        findViewById<HtmlTextView>(R.id.offerTermsAndConditionsText).setHtml(treat.termsAndConditions)
        findViewById<HtmlTextView>(R.id.offerTermsAndConditionsText).contentDescription = termsAndConditionsAccessibilityLabel
    }

    /**
     * The loyalty card is always hidden here. The title, description and terms are overwritten
     * only when modalContent is non-null, and the link button appears only when the offer has an
     * action URL.
     */
    override fun showErrorModal(offer: CmsDisplayOffer) {
        findViewById<ZenneBexHeader>(R.id.zenneBexHeader).showHeader(
            offer.getTitle(),
            offer.getSubtitle(),
            offer.getImageUrl(),
        )
        findViewById<ConstraintLayout>(R.id.offerLoyaltyCard).visibility = View.GONE

        val content = offer.modalContent
        if (content != null){
            findViewById<TextView>(R.id.claimRewardTitle).text = content.title
            findViewById<HtmlTextView>(R.id.offerDescription).setHtml(content.subtext)
            findViewById<HtmlTextView>(R.id.offerTermsAndConditionsText).setHtml(content.termsAndConditionsMessage)
        }

        // If we have a link give the user the option to gain access to the offer
        val actionUrl = offer.getActionUrl()
        if(actionUrl != null){
            findViewById<MaterialButton>(R.id.offerLinkButton).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.offerLinkButton).text = offer.getCtaLinkText()
            findViewById<MaterialButton>(R.id.offerLinkButton).setOnClickListener(
                clickDebouncer.debounce { presenter.onLinkClick(actionUrl) }
            )
        }
    }

    override fun dismiss() {
        finish()
        overridePendingTransition(R.anim.hold,R.anim.slide_out_bottom);
    }

    /**
     * After the default back handling, dismiss runs so that the slide-out transition is applied on
     * exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    /**
     * The presenter releases this view when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView2()
    }
}
