/*
 * Presents a loyalty sign-up screen and forwards each user choice to a presenter taken from the
 * activity's component provider, which drives the screen back through the JoinLoyaltyView
 * callbacks. onCreate attaches the view and wires the controls. The presenter then pushes page
 * content, loading state, the confirmation and dismissal. The presenter must be set in onCreate
 * before any listener can fire, and it is released in onDestroy.
 */
package co.uk.peldemex.screen.joinLoyalty

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import app.fragment.base.BaseActivity
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import app.util.getComponentProviderForActivity
import app.loyalty2.JoinLoyaltyBasePresenter
import app.loyalty2.JoinLoyaltyPageDetails
import app.loyalty2.JoinLoyaltyView
import uk.co.icectoc.customer.R
import webview.SingleClickSpan

class JoinLoyaltyActivity : BaseActivity(), JoinLoyaltyView {

    /**
     * Assigned in onCreate, so every callback and listener below relies on onCreate having run
     * first.
     */
    private lateinit var presenter: JoinLoyaltyBasePresenter

    override fun onBackPressed() {
        super.onBackPressed()
        // The presenter is told only after the default back handling has run. The close button
        // routes through here too, so a close tap and a back press both reach onPrimaryAction.
        presenter.onPrimaryAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_loyalty)
        presenter = getComponentProviderForActivity(this).joinLoyaltyPresenter
        // The view is attached before the listeners are wired, so any presenter call triggered by
        // a tap already has a view to update.
        presenter.takeView(this)

        findViewById<ImageView>(R.id.closingButton).setOnClickListener { onBackPressed() }
        // The join and don't-join taps pass through clickDebouncer so that rapid repeat taps do
        // not send the presenter a second select or dismiss. The learn-more tap below is not
        // debounced.
        findViewById<CustomSubmitButton>(R.id.joinLoyaltyButton).setOnClickListener(clickDebouncer.wrap(presenter::onSelectPromotion))
        findViewById<MaterialButton>(R.id.dontJoinLoyaltyButton).setOnClickListener(clickDebouncer.wrap(presenter::onDismissPromotion))
        findViewById<ClickableTextView>(R.id.loyaltyLearnMoreText).setOnClickListener { presenter.onInfoTapped() }
        // Forced enabled here, whatever state the layout declares for it.
        findViewById<CustomSubmitButton>(R.id.joinLoyaltyButton).isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    /**
     * Called with true by showLoading and with false by hideLoading. The join button is not
     * disabled; it switches to its loading state instead. Link handling and plain clicks are both
     * toggled on the two text views, because the terms text takes taps through spans rather than a
     * click listener.
     */
    fun setBusyState(isBusy: Boolean) {
        findViewById<ImageView>(R.id.closingButton).isEnabled = !isBusy
        findViewById<ClickableTextView>(R.id.loyaltyLearnMoreText).setLinksClickable(!isBusy)
        findViewById<ClickableTextView>(R.id.loyaltyLearnMoreText).isClickable = !isBusy
        findViewById<TextView>(R.id.loyaltyTermsAndConditionsText).setLinksClickable(!isBusy)
        findViewById<TextView>(R.id.loyaltyTermsAndConditionsText).isClickable = !isBusy
        findViewById<MaterialButton>(R.id.dontJoinLoyaltyButton).isEnabled = !isBusy
        findViewById<CustomSubmitButton>(R.id.joinLoyaltyButton).setLoading(isBusy)
    }

    override fun showJoinLoyaltyPage(details: JoinLoyaltyPageDetails) {
        // The image view's current size is read here and passed to Glide's override. The loaded
        // image is then scaled and centre-cropped to those bounds.
        val imageViewHeight = findViewById<ImageView>(R.id.joinLoyaltyBackgroundImage).height
        val imageViewWidth = findViewById<ImageView>(R.id.joinLoyaltyBackgroundImage).width
        findViewById<TextView>(R.id.joinLoyaltyTitle).text = details.title
        findViewById<TextView>(R.id.joinLoyaltySubtitle).text = details.subtitle
        findViewById<TextView>(R.id.joinLoyaltyBodyIntro).text = details.bodyIntro
        findViewById<TextView>(R.id.joiningVoucherAmount).text = details.joiningVoucherAmount
        findViewById<TextView>(R.id.joiningVoucherDescription).text = details.joiningVoucherDescription
        findViewById<TextView>(R.id.joinLoyaltyCreditAmount).text = details.creditAmount
        findViewById<TextView>(R.id.joinLoyaltyCreditDescription).text = details.creditDescription
        findViewById<HtmlTextView>(R.id.loyaltyPerksDescription).setHtml(details.perksDescription)
        findViewById<CustomSubmitButton>(R.id.joinLoyaltyButton).setText(details.joinButtonText)
        findViewById<MaterialButton>(R.id.dontJoinLoyaltyButton).text = details.joinLaterText
        // The span offsets are fixed to this exact wording. The text before "Terms & Conditions"
        // is 93 characters long, and the string ends at 111. Any change to the sentence must move
        // the span.
        val clickableTermsAndConditions = SpannableString("By joining Orbitrail Perks, you agree to receiving loyalty communications and you accept the Terms & Conditions")
        // Characters 93..111 cover "Terms & Conditions"
        clickableTermsAndConditions.setSpan(SingleClickSpan(clickDebouncer, presenter::onTermsTapped), 93, 111, 0)
        // LinkMovementMethod is what lets the SingleClickSpan receive taps; without it the span
        // would display but never fire.
        findViewById<TextView>(R.id.loyaltyTermsAndConditionsText).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.loyaltyTermsAndConditionsText).text = clickableTermsAndConditions
        Glide.with(this).load(details.backgroundImage)
            .apply(RequestOptions().override(imageViewWidth, imageViewHeight).centerCrop())
            .into(findViewById<ImageView>(R.id.joinLoyaltyBackgroundImage))
    }

    override fun showOptInConfirmation(confirmationMessage: String) {
        // The button shows the confirmation message first. One second (1000 ms) later, dismiss
        // runs on the main thread and closes the screen.
        findViewById<CustomSubmitButton>(R.id.joinLoyaltyButton).setConfirmedState(confirmationMessage)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ dismiss() }, 1000L)
    }

    override fun dismiss() {
        finish()
        // Replaces the default exit animation for this finish with the hold and slide_out_bottom
        // animation resources.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    override fun showLoading() {
        setBusyState(true)
    }

    override fun hideLoading() {
        setBusyState(false)
    }
}
