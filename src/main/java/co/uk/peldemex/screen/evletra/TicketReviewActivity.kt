/*
 * Shows the ticket review screen as the passive view of a presenter. onCreate takes the review
 * presenter from ComponentProvider and builds a GooglePayService around that presenter's loyalty
 * credit model; onStart attaches the activity with takeView and wires buttons, switches and
 * delegates so user actions reach the presenter. The presenter then calls the overridden view
 * methods, which show, hide, fill or relabel parts of the layout, or open other activities and web
 * views. Payment controls are shown one set at a time: each selection method first calls
 * hidePaymentOptions and then shows its own controls, and all but enablePaymentButton report a
 * PaymentType, or null, to the presenter. takeView runs in onStart, onStop in onStop and dropView
 * in onDestroy, so the view stays attached across a stop and restart while onStart re-registers
 * its listeners.
 */
package co.uk.peldemex.screen.evletra

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import app.booking.ui.DismissibleBannerContent
import app.booking.ui.PersistentNotificationParameters
import app.booking.ui.WebViewParameters
import app.googlepay.GooglePayService
import app.listeners.CheckedChangeListener
import app.modal.ModalDialogFragment
import app.review.ConfirmButtonAction
import app.review.FlexiAdvanceUpsellConfirmation
import app.review.TicketDeliveryType
import app.review.TicketReviewBasePresenter
import app.review.TicketReviewPresenter
import app.review.TicketReviewView
import app.util.AppUtils
import app.util.ComponentProvider
import app.util.DimensionUtils
import app.util.PriceFormatter
import app.util.ViewUtils
import upsell.FlexiAdvanceUpsellConfirmationDelegate
import upsell.FlexiAdvanceUpsellDelegate

import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.layout.DismissibleBannerList
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import co.uk.peldemex.screen.evletra.loyaltyeligibility.LoyaltyCreditEligibilityActivity
import co.uk.peldemex.screen.evletra.review.FlexiAdvanceUpsellConfirmationView
import co.uk.peldemex.screen.evletra.review.FlexiAdvanceUpsellView
import co.uk.peldemex.screen.evletra.review.PassengerAssistanceSummaryView
import co.uk.peldemex.screen.evletra.review.PricingConfirmationView
import co.uk.peldemex.screen.evletra.seatreservations.SeatReservationsDetailActivity
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView

import com.google.android.gms.common.api.Status
import com.google.android.material.button.MaterialButton

import core.model.PaymentCard
import core.model.PaymentType

import journey2.JourneyDirection2
import journey2.JourneySummary
import journey2.ReservationsSummary

import app.html.HtmlCallback

import evletra.callbacks.BookTicketsButtonRef
import evletra.callbacks.ChooseOtherPaymentMethodReference
import evletra.callbacks.ChoosePaymentMethodRef
import evletra.callbacks.EVouchersToggleReference
import evletra.callbacks.GooglePayRef
import evletra.callbacks.LoyaltyCreditToggleReference
import evletra.callbacks.LoyaltyFindOutMoreReference
import evletra.callbacks.PayButtonRef
import evletra.callbacks.PayPalButtonRef
import evletra.callbacks.PaymentBackButtonRef
import evletra.callbacks.RemoveAssistanceRequestReference
import evletra.callbacks.SelectionCallbacks
import evletra.callbacks.ViewStationsReference

import webview.SingleClickSpan

import payment.PaymentStartedFragment

import uk.co.icectoc.customer.R

import kotlin.math.min

/**
 * Serves both as the TicketReviewView the presenter drives and as the SelectionCallbacks target,
 * so every override here is entered from outside the class rather than from its own code.
 */
class TicketReviewActivity :
  EvleTraBaseActivity(), TicketReviewView, SelectionCallbacks {

  /**
   * Assigned only in onCreate; because it is lateinit, any read before onCreate (for example a
   * delegate callback) throws UninitializedPropertyAccessException. It is typed as the base
   * presenter, so startPayment must cast it.
   */
  lateinit var presenter: TicketReviewBasePresenter
  /**
   * Built once per activity instance; showTicketList uses it for the ready-to-pay check and
   * onActivityResult uses it to parse the returned payment data.
   */
  lateinit var googlePayService: GooglePayService

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_review)
    // The one object fetched here becomes the presenter and also supplies the loyalty credit
    // model, so the Google Pay service is built from state that the same presenter owns.
    val reviewPresenter = ComponentProvider.from(this).reviewPresenter()
    presenter = reviewPresenter
    googlePayService = GooglePayService(this, reviewPresenter.buildLoyaltyCreditModel())
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    ViewUtils.markHeadings(findViewById<Toolbar>(R.id.toolbar))
  }

  override fun onStart() {
    super.onStart()
    // The view is attached before any listener is registered, so a click that arrives right after
    // onStart already finds a presenter that holds this view.
    presenter.takeView(this)
    // Every button listener below is wrapped by clickDebouncer.debounce, so rapid repeat taps are
    // collapsed into one presenter call; each Ref object wraps the presenter to call.
    findViewById<Toolbar>(R.id.toolbar)
      .setNavigationOnClickListener(clickDebouncer.debounce(PaymentBackButtonRef(presenter)))
    findViewById<CustomSubmitButton>(R.id.bookTicketsButton)
      .setOnClickListener(clickDebouncer.debounce(BookTicketsButtonRef(presenter)))
    findViewById<MaterialButton>(R.id.choosePaymentMethodButton)
      .setOnClickListener(clickDebouncer.debounce(ChoosePaymentMethodRef(presenter)))
    findViewById<CustomSubmitButton>(R.id.payButton)
      .setOnClickListener(clickDebouncer.debounce(PayButtonRef(presenter)))
    findViewById<CustomSubmitButton>(R.id.payPalButton)
      .setOnClickListener(clickDebouncer.debounce(PayPalButtonRef(presenter)))
    // Unlike its neighbours, the Google Pay button's reference is given this activity rather than
    // the presenter.
    findViewById<View>(R.id.googlePayButton)
      .setOnClickListener(clickDebouncer.debounce(GooglePayRef(this)))
    findViewById<MaterialButton>(R.id.chooseOtherPaymentMethodButton)
      .setOnClickListener(clickDebouncer.debounce(ChooseOtherPaymentMethodReference(presenter)))
    findViewById<ClickableTextView>(R.id.viewStationsButton)
      .setOnClickListener(clickDebouncer.debounce(ViewStationsReference(presenter)))
    // The remove-assistance listener and the two pricing switch listeners below are passed without
    // the debouncer wrapping.
    findViewById<PassengerAssistanceSummaryView>(R.id.passengerAssistanceSummary)
      .setRemoveAssistanceClickListener(RemoveAssistanceRequestReference(presenter))
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView)
      .setEVouchersSwitchListener(EVouchersToggleReference(presenter))
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView)
      .setLoyaltyCreditSwitchListener(LoyaltyCreditToggleReference(presenter))
    // setPaymentEnabled later changes this switch in code; on a CompoundButton that fires this
    // listener too whenever the checked state actually changes.
    findViewById<SwitchCompat>(R.id.assuranceSwitch).setOnCheckedChangeListener(CheckedChangeListener(this, 2))
    findViewById<TicketOverview>(R.id.ticketOverview).setOnClickDelegate(this)
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).setDelegate(flexiAdvanceUpsellDelegate)
    findViewById<FlexiAdvanceUpsellConfirmationView>(R.id.flexiAdvanceUpsellConfirmation)
      .setDelegate(flexiAdvanceUpsellConfirmationDelegate)
    // Runs last so that whenever the screen returns to the foreground, the pay, PayPal and book
    // buttons leave any loading or disabled state set by showUnsupportedPayment.
    resetPaymentButtons()
  }

  override fun onStop() {
    super.onStop()
    // Only forwards the stop to the presenter; the view stays attached until onDestroy calls
    // dropView.
    presenter.onStop()
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dropView()
  }

  override fun onBackPressed() {
    // super.onBackPressed is not called, so back never finishes the activity by itself; the
    // presenter decides, for instance through finishScreen or navigateBack.
    presenter.onBackPressed()
  }

  /**
   * Only request code 1 is handled here; every other request, and any result code other than
   * RESULT_OK or 1, falls straight through to super.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Google Pay payment request
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          // parsePaymentResult returns null when it cannot read the data, and that case is dropped
          // silently; a non-null result goes to presenter.onSeatReservationSelected.
          googlePayService.parsePaymentResult(data)?.let { presenter.onSeatReservationSelected(it) }
        }
      } else if (resultCode == 1) {
        val status = data?.getParcelableExtra<Status>("com.google.android.gms.common.api.AutoResolveHelper.status")
        if (status != null) {
          logger.e("handleGooglePayError Error Code: ${status.statusCode}")
        }
      }
    }
    // Called after the branch above for every request and result code.
    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The callbacks from here to onClosed each forward to the single presenter method paired with it
   * here; onOpened and onRetried below have empty bodies and do nothing.
   */
  override fun onDismissed() {
    presenter.onEditJourney()
  }

  override fun onCancelled() {
    presenter.onTermsAccepted()
  }

  override fun onConfirmed() {
    presenter.torneNoTapped()
  }

  override fun onClosed() {
    presenter.onApplyVoucher()
  }

  override fun onOpened() {
  }

  /**
   * CLEAR_TOP means that if TicketTypeSelectionActivity is already below this screen in the task,
   * the activities above it, this one included, are closed and it receives the boolean extra set
   * to true. finish is not called here.
   */
  override fun onFinished() {
    val intent = Intent(this, TicketTypeSelectionActivity::class.java)
    intent.putExtra("ShowReservationExpiredAlert", true)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
  }

  override fun onRetried() {
  }

  override fun finishScreen() {
    finish()
  }

  /**
   * Hides card details and all six payment controls. Each selection method starts with this call
   * so no control from an earlier choice stays visible; for example, showSavedCard then re-shows
   * card details, the pay button and the choose-other button.
   */
  fun hidePaymentOptions() {
    findViewById<LinearLayout>(R.id.cardDetails).visibility = View.GONE
    findViewById<CustomSubmitButton>(R.id.bookTicketsButton).visibility = View.GONE
    findViewById<MaterialButton>(R.id.choosePaymentMethodButton).visibility = View.GONE
    findViewById<CustomSubmitButton>(R.id.payButton).visibility = View.GONE
    findViewById<CustomSubmitButton>(R.id.payPalButton).visibility = View.GONE
    findViewById<MaterialButton>(R.id.chooseOtherPaymentMethodButton).visibility = View.GONE
    findViewById<View>(R.id.googlePayButton).visibility = View.GONE
  }

  /**
   * The launchers from here to showPriceBreakdown each start their screen with a plain Intent,
   * with no extras and no result expected.
   */
  override fun showLoyaltyCredit() {
    startActivity(Intent(this, LoyaltyCreditEligibilityActivity::class.java))
  }

  override fun showRetryPrompt() {
    startActivity(Intent(this, SeatReservationsDetailActivity::class.java))
  }

  /**
   * The URL is given to whichever app handles ACTION_VIEW for it, outside this app, unlike
   * openWebPage, which goes through openWebView.
   */
  override fun showPromoCode(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }

  override fun showErrorMessage2(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }

  override fun showRequestAssistance() {
    startActivity(Intent(this, RequestAssistanceActivity::class.java))
  }

  override fun showPriceBreakdown() {
    startActivity(Intent(this, PriceBreakdownActivity::class.java))
  }

  /**
   * FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the confirmation
   * screen; the slide animation is then applied and finish removes the review screen from the
   * stack.
   */
  override fun navigateBack() {
    val intent = Intent(this, TicketConfirmationActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
    startActivity(intent)
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    finish()
  }

  override fun showSavedCard(savedCard: PaymentCard) {
    // CARD is reported to the presenter before any view changes, then all payment controls are
    // hidden and only the card set is shown.
    presenter.onPaymentTypeSelected(PaymentType.CARD)
    hidePaymentOptions()
    findViewById<LinearLayout>(R.id.cardDetails).visibility = View.VISIBLE
    findViewById<CustomSubmitButton>(R.id.payButton).visibility = View.VISIBLE
    findViewById<MaterialButton>(R.id.chooseOtherPaymentMethodButton).visibility = View.VISIBLE

    // cardIconRes maps the card scheme to a drawable resource; passing null as the theme loads it
    // without the activity's theme.
    findViewById<ImageView>(R.id.cardIcon).background = resources.getDrawable(AppUtils.cardIconRes(savedCard.cardScheme), null)
    // The format string receives two arguments in this order: the card scheme, then the truncated
    // PAN.
    findViewById<TextView>(R.id.cardSchemeAndTruncatedPan).text = resources.getString(
        R.string.ticket_payment_card_scheme_and_truncated_pan
    ).format(
        savedCard.cardScheme,
        savedCard.truncatedPan
    )
    findViewById<TextView>(R.id.expiryDate).text = resources.getString(
        R.string.ticket_payment_expiry_date
    ).format(
        savedCard.cardExpiryDate
    )
  }

  override fun enablePaymentButton() {
    // Leaves only the book tickets button visible and does not report a PaymentType to the
    // presenter.
    hidePaymentOptions()
    findViewById<CustomSubmitButton>(R.id.bookTicketsButton).visibility = View.VISIBLE
  }

  override fun hideSmartSaveBanner() {
    // Makes the warning view visible; showLoadingOverlay hides the same view and
    // showVoucherMessage fills its text.
    findViewById<LinearLayout>(R.id.flexiAdvancePAWarningView).visibility = View.VISIBLE
  }

  override fun showSeatReservationSuccess() {
    // If digital flexing is on, the Google Pay readiness check in showTicketList decides which
    // payment set appears; otherwise the screen falls back to the plain choose-payment-method
    // button.
    if (presenter.isDigitalFlexing()) {
      showTicketList()
    } else {
      resetPaymentSelection()
    }
  }

  override fun showSmartSaveBanner() {
    // Shows the book tickets button alone, then finds the text view inside that custom button and
    // relabels it with the confirm string; the cast assumes submitButtonText is a TextView.
    enablePaymentButton()
    (findViewById<CustomSubmitButton>(R.id.bookTicketsButton)
      .findViewById<View>(R.id.submitButtonText) as TextView)
      .text = resources.getString(R.string.ticket_review_confirm)
  }

  override fun showPriceSummary(validity: String, ticketName: String) {
    findViewById<TicketOverview>(R.id.ticketOverview).showOpenReturnJourney(validity, ticketName)
  }

  override fun showLoadingOverlay() {
    findViewById<LinearLayout>(R.id.flexiAdvancePAWarningView).visibility = View.GONE
  }

  override fun hideLoadingOverlay() {
    // Builds the terms line as link text followed directly by body text, with no separator. Only
    // the first textLink.length characters get the click span: with a 10-character link,
    // characters 0 to 9 call presenter.onAddPaymentCard.
    val textLink = getString(R.string.ticket_review_T_and_Cs_link)
    val textItem = getString(R.string.ticket_review_T_and_Cs_text)
    val tAndC = "$textLink$textItem"
    val spannableString = SpannableString(tAndC)
    spannableString.setSpan(
        SingleClickSpan(clickDebouncer) {
          presenter.onAddPaymentCard()
        },
        0, textLink.length, 0
    )
    // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span would be
    // drawn but taps would not reach it. SingleClickSpan also takes the debouncer.
    findViewById<TextView>(R.id.ticket_review_T_and_Cs_line2).movementMethod = LinkMovementMethod.getInstance()
    findViewById<TextView>(R.id.ticket_review_T_and_Cs_line2).text = spannableString

    // Unlike the line above, this span covers the whole string, so a tap anywhere on the text
    // calls presenter.onPaymentConfirmed.
    val textLinkNr = getString(R.string.ticket_review_national_rail_conditions)
    val spannableStringNr = SpannableString(textLinkNr)
    spannableStringNr.setSpan(
        SingleClickSpan(clickDebouncer) {
          presenter.onPaymentConfirmed()
        },
        0, textLinkNr.length, 0
    )
    findViewById<TextView>(R.id.ticket_review_T_and_Cs_line3).movementMethod = LinkMovementMethod.getInstance()
    findViewById<TextView>(R.id.ticket_review_T_and_Cs_line3).text = spannableStringNr
  }

  override fun clearInputs() {
    // Looks the breakdown up inside the pricing view and hides it; showPassengerCounts makes it
    // visible again.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView)
      .findViewById<LinearLayout>(R.id.pricingConfirmationBreakdown)
      .visibility = View.GONE
  }

  override fun showReviewLoaded() {
    findViewById<ConstraintLayout>(R.id.assuranceSwitchContainer).visibility = View.GONE
  }

  override fun showTorneNo(title: String, message: String) {
    // Uses the coloured loyalty icon; showJourneyDates shows the same view with the grey icon and
    // also changes the title typeface, which this method leaves as it is.
    with(findViewById<LoyaltyDetailsView>(R.id.loyaltyDetailsView)) {
      showLoyaltyInfo(
          title, R.drawable.ic_loyalty, message
      )
    }
  }

  override fun showPaymentProcessingPage() {
    // Both branches end the same way, starting payment processing and finishing this screen; with
    // animation on, both happen only when the dialog's submitAction runs, not at once.
    ComponentProvider.from(this)
        .run {
          if (isAnimationEnabled()) {
            dialogFragmentManager.showDialog(
                PaymentStartedFragment().apply { submitAction = {
                  AppUtils.startPaymentProcessing(this@TicketReviewActivity)
                  finish()
                } },
                "PaymentStartedDialog"
            )
          } else {
            AppUtils.startPaymentProcessing(this@TicketReviewActivity)
            finish()
          }
        }
  }

  // The screen's presenter is the review presenter that onCreate takes from the graph.
  override fun startPayment() {
    // A ClassCastException is thrown here if the presenter is any other TicketReviewBasePresenter
    // subtype; a new ConfirmButtonAction is built and invoked on each call.
    ConfirmButtonAction(presenter as TicketReviewPresenter).invoke()
  }

  override fun showUpsellConfirmation(upsellData: FlexiAdvanceUpsellConfirmation) {
    // Data is set before the view becomes visible, so it never appears with stale content;
    // showErrorDialog hides it again.
    findViewById<FlexiAdvanceUpsellConfirmationView>(R.id.flexiAdvanceUpsellConfirmation).setData(upsellData)
    findViewById<FlexiAdvanceUpsellConfirmationView>(R.id.flexiAdvanceUpsellConfirmation).visibility = View.VISIBLE
  }

  override fun hideProgress() {
    AppUtils.startTorneNo(this)
  }

  override fun clearSeatSelection() {
    // Started through startActivityForTicketResult rather than startActivity, as is
    // ValteRixActivity in showDigitalFlexingDialog.
    startActivityForTicketResult(Intent(this, TicketPaymentActivity::class.java))
  }

  override fun closeScreen() {
    // Inside apply the receiver is the summary view, so findViewById searches only that view's
    // children and resources and context come from the view. This sets the requested state;
    // showTermsDialog sets the same five properties to the opposite state, and showRedirect hides
    // all three controls.
    findViewById<PassengerAssistanceSummaryView>(R.id.passengerAssistanceSummary).apply {
      // In this state the button, labelled as edit, calls presenter.onBackClicked through the
      // debouncer, replacing any listener set by showTermsDialog.
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).setOnClickListener(
        clickDebouncer.debounce { presenter.onBackClicked() }
      )
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).setText(R.string.passenger_assistance_edit_button)
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).contentDescription =
        resources.getString(R.string.passenger_assistance_edit_button_content_description)
      findViewById<TextView>(R.id.passengerAssistanceRequested).visibility = View.VISIBLE
      findViewById<ClickableTextView>(R.id.removePassengerAssistanceButton).visibility = View.VISIBLE
      findViewById<ConstraintLayout>(R.id.assistanceSummaryConstraintLayout).setPadding(0, 0, 0, 0)
    }
  }

  override fun updateTicketCount(totalPayable: Int, hasExpiry: Boolean) {
    // Shows the loyalty credit switch in its normal state: alert hidden, expiry text shown only
    // when hasExpiry is true with 16dp bottom padding, and the label formatted from totalPayable.
    // The switch's checked and enabled state are left unchanged.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      findViewById<ConstraintLayout>(R.id.applyLoyaltyCreditSwitchContainer).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.applyLoyaltyCreditSwitchAlert).visibility = View.GONE
      findViewById<TextView>(R.id.applyLoyaltyCreditExpiryText).visibility = if (hasExpiry) View.VISIBLE else View.GONE
      findViewById<TextView>(R.id.applyLoyaltyCreditExpiryText)
        .setPadding(0, 0, 0, DimensionUtils.dpToPx(16, context))
      val getPriceString = PriceFormatter.formatPrice(totalPayable, true)
      findViewById<TextView>(R.id.applyLoyaltyCreditText).text =
        context.getString(R.string.loyalty_credit_toggle_text).format(getPriceString)
    }
  }

  override fun showTicketList() {
    // The readiness answer arrives in the callback. True reports GOOGLEPAY and shows the Google
    // Pay button with the choose-other button; false falls back to resetPaymentSelection, which
    // reports null.
    googlePayService.checkReadyToPay {
      if (it) {
        presenter.onPaymentTypeSelected(PaymentType.GOOGLEPAY)
        hidePaymentOptions()
        findViewById<View>(R.id.googlePayButton).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.chooseOtherPaymentMethodButton).visibility = View.VISIBLE
      } else {
        resetPaymentSelection()
      }
    }
  }

  override fun refreshPrices() {
    // Expands the upsell description: the toggle reads hide, the chevron turns to 270 degrees and
    // the body shows. showNoNetwork sets the opposite state with 90 degrees.
    with(findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView)) {
      findViewById<ClickableTextView>(R.id.descriptionToggleText).text =
        resources.getString(R.string.ticket_review_flexi_advance_upsell_toggle_hide)
      findViewById<ImageView>(R.id.toggleChevron).rotation = 270f
      findViewById<HtmlTextView>(R.id.bodyHtmlTextView).visibility = View.VISIBLE
    }
  }

  override fun showDigitalFlexingHint() {
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      // The switch state is set to false before its container is hidden, so a switch the user
      // cannot see is not left on; hideEVouchersSwitch follows the same order.
      setLoyaltyCreditSwitchState(false)

      findViewById<ConstraintLayout>(R.id.applyLoyaltyCreditSwitchContainer).visibility = View.GONE
    }
  }

  override fun hideEVouchersSwitch() {
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      setEVouchersSwitchState(false)

      findViewById<ConstraintLayout>(R.id.eVoucherSwitchContainer).visibility = View.GONE
    }
  }

  override fun showTermsDialog() {
    findViewById<PassengerAssistanceSummaryView>(R.id.passengerAssistanceSummary).apply {
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).setOnClickListener(
        clickDebouncer.debounce { presenter.onFlexibilityRemoved() }
      )
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).setText(R.string.passenger_assistance_request_button)
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).contentDescription =
        resources.getString(R.string.passenger_assistance_request_button_content_description)
      findViewById<TextView>(R.id.passengerAssistanceRequested).visibility = View.GONE
      findViewById<ClickableTextView>(R.id.removePassengerAssistanceButton).visibility = View.GONE
      findViewById<ConstraintLayout>(R.id.assistanceSummaryConstraintLayout).setPadding(0, 0, 0, DimensionUtils.dpToPx(16, context))
    }
  }

  override fun showWarningMessage(title: String) {
    // Changes only the loyalty title, leaving the icon, message and typeface as they are.
    findViewById<LoyaltyDetailsView>(R.id.loyaltyDetailsView).setLoyaltyTitle(title)
  }

  override fun showReviewSummary(bannerContent: DismissibleBannerContent) {
    // The debouncer is passed in so that banner actions are rate-limited like the main buttons.
    findViewById<DismissibleBannerList>(R.id.dismissibleBannerList).showBanners(bannerContent, clickDebouncer)
  }

  /**
   * Clears the loading state and enables the pay, PayPal and book buttons. The third lookup's type
   * is inferred as CustomSubmitButton from the list and the typed lambda parameter.
   * disablePaymentButton calls this method unchanged, and showUnsupportedPayment applies the
   * opposite state.
   */
  fun resetPaymentButtons() {
    listOf(
        findViewById<CustomSubmitButton>(R.id.payButton),
        findViewById<CustomSubmitButton>(R.id.payPalButton),
        findViewById(R.id.bookTicketsButton)
    ).forEach { button:CustomSubmitButton ->
      button.setLoading(false)
      button.setEnabled(true)
    }
  }

  override fun disablePaymentButton() {
    resetPaymentButtons()
  }

  override fun updateSeatAllocation(
    journeySummary: JourneySummary,
    shouldShowOriginalPrice: Boolean
  ) {
    findViewById<TicketOverview>(R.id.ticketOverview).apply {
      setStationNames(journeySummary.departingStation, journeySummary.arrivalStation)
      // Hidden first so that a price shown by an earlier call does not linger when this call shows
      // none; adding the strike flag with a bitwise or keeps it set on repeated calls.
      findViewById<TextView>(R.id.originalPrice).visibility = View.GONE
      findViewById<TextView>(R.id.originalPrice).apply {
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }

      // The struck-through price appears only when shouldShowOriginalPrice is true and
      // originalPriceInPennies is non-null. In every other case it stays hidden.
      if (shouldShowOriginalPrice) {
        journeySummary.originalPriceInPennies?.let { finalPrice ->
          findViewById<TextView>(R.id.originalPrice).visibility = View.VISIBLE
          findViewById<TextView>(R.id.originalPrice).text = PriceFormatter.formatPrice(
            finalPrice, false
          )
          findViewById<TextView>(R.id.originalPrice).contentDescription =
            "discounted from ${PriceFormatter.formatPrice(finalPrice, false)}"
        }
      }

      // The price is shown split across two views, pounds and pennies, while the pounds view's
      // content description holds the full formatted price so screen readers read it as one
      // amount.
      findViewById<TextView>(R.id.pricePounds).text = PriceFormatter.formatPounds(journeySummary.priceInPennies)
      findViewById<TextView>(R.id.pricePounds).contentDescription = PriceFormatter.formatPrice(journeySummary.priceInPennies, false)
      findViewById<TextView>(R.id.pricePennies).text = PriceFormatter.formatPennies(journeySummary.priceInPennies)
      setPassengerCounts(
          journeySummary.numberOfAdultsString,
          journeySummary.numberOfChildrenString,
          journeySummary.numberOfRailcardsString
      )
    }
  }

  override fun showSeatFlexibility(totalPayable: Int, hasExpiry: Boolean, hasVoucherExpiry: Boolean) {
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      // Shows the e-voucher switch. The expiry text depends on hasVoucherExpiry, while hasExpiry
      // picks the label: true gives the single-voucher string, false the multiple-vouchers string,
      // each formatted with totalPayable.
      findViewById<ConstraintLayout>(R.id.eVoucherSwitchContainer).visibility = View.VISIBLE

      val getPriceString = PriceFormatter.formatPrice(totalPayable, true)

      findViewById<TextView>(R.id.applyEVoucherExpiryText).visibility = if (hasVoucherExpiry) View.VISIBLE else View.GONE
      findViewById<TextView>(R.id.applyEVoucherText).text =
        context.getString(if (hasExpiry) R.string.single_voucher_toggle_text else R.string.multiple_vouchers_toggle_text).format(getPriceString)
    }
  }

  override fun showFareBreakdown(title: String, subtitle: String, bodyHtml: String, ctaText: String) {
    // All four texts are set before the view becomes visible; hideFlexiAdvanceUpsell hides it
    // without clearing them.
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).setTitle(title)
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).setSubtitle(subtitle)
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).setBody(bodyHtml)
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).setCtaText(ctaText)
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).visibility = View.VISIBLE
  }

  override fun hideFlexiAdvanceUpsell() {
    findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView).visibility = View.GONE
  }

  override fun showNoNetwork() {
    with(findViewById<FlexiAdvanceUpsellView>(R.id.flexiAdvanceUpsellView)) {
      findViewById<ClickableTextView>(R.id.descriptionToggleText).text =
        resources.getString(R.string.ticket_review_flexi_advance_upsell_toggle_show)
      findViewById<ImageView>(R.id.toggleChevron).rotation = 90f
      findViewById<HtmlTextView>(R.id.bodyHtmlTextView).visibility = View.GONE
    }
  }

  override fun showErrorDialog() {
    findViewById<FlexiAdvanceUpsellConfirmationView>(R.id.flexiAdvanceUpsellConfirmation).visibility = View.GONE
  }

  override fun showPaymentMethods() {
    // Inside with(resources), getString resolves to Resources.getString. The reminder dialog is
    // shown on supportFragmentManager, and its submit action dismisses it through
    // dialogFragmentManager before calling presenter.onFlexibilityRemoved. Only the back button's
    // text is set here.
    with(resources) {
      val title = getString(R.string.passenger_assist_reminder_title)
      val description = getString(R.string.passenger_assist_reminder_description)
      val confirmButtonText = getString(R.string.passenger_assist_reminder_yes_need_assistance)
      val backButtonText = getString(R.string.passenger_assist_reminder_no_do_not_need_assistance)
      val dialog = ModalDialogFragment()
      dialog.iconRes = R.drawable.ic_seat_red_circle
      dialog.title = title
      dialog.bodyText = description
      dialog.submitButtonText = confirmButtonText
      dialog.submitAction = {
        dialogFragmentManager.dismiss(dialog)
        presenter.onFlexibilityRemoved()
      }
      dialog.backButtonText = backButtonText
      dialog.show(supportFragmentManager, "PassengerAssistanceReminderDialog")
    }
  }

  override fun hideSeatMap() {
    // Shows the shared-seat message and removes the description's padding; no method here reverses
    // this.
    with(findViewById<SeatReservationsSummary>(R.id.seatReservationsSummary)) {
      findViewById<TextView>(R.id.seatReservationsSharedSeatMessage).visibility = View.VISIBLE
      findViewById<TextView>(R.id.seatReservationsDescription).setPadding(0, 0, 0, 0)
    }
  }

  override fun setPaymentEnabled(flagSet: Boolean) {
    // Setting isChecked here fires the listener registered in onStart whenever the value changes.
    findViewById<SwitchCompat>(R.id.assuranceSwitch).isChecked = flagSet
  }

  override fun showTicketNames(title: String, message: String) {
    // Shows the upgrade panel with the given title and message; showWaitingForPayment hides the
    // panel again.
    findViewById<View>(R.id.paymentsUpgradeInformation).visibility = View.VISIBLE
    findViewById<View>(R.id.paymentsUpgradeInformation).findViewById<TextView>(R.id.paymentsUpgradeTitle).text = title
    findViewById<View>(R.id.paymentsUpgradeInformation).findViewById<TextView>(R.id.paymentsUpgradeMessage).text = message
  }

  override fun setConfirmButtonEnabled(flagSet: Boolean) {
    // Drives the e-vouchers switch state through the pricing view, and setSmartSaveVisible below
    // drives the loyalty credit switch in the same way.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).setEVouchersSwitchState(flagSet)
  }

  override fun setSmartSaveVisible(visible: Boolean) {
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).setLoyaltyCreditSwitchState(visible)
  }

  override fun showSeatReservation(journey: JourneyDirection2) {
    // Fills the outbound leg; showSeatSelection fills the inbound leg of the same overview.
    findViewById<TicketOverview>(R.id.ticketOverview).setOutboundJourney(journey)
  }

  override fun showUnsupportedPayment() {
    // The reverse of resetPaymentButtons: all three buttons show loading and become disabled until
    // onStart or disablePaymentButton resets them.
    listOf(
      findViewById<CustomSubmitButton>(R.id.payButton),
      findViewById<CustomSubmitButton>(R.id.payPalButton),
      findViewById(R.id.bookTicketsButton)
    ).forEach { button:CustomSubmitButton ->
      button.setLoading(true)
      button.setEnabled(false)
    }
  }

  override fun showSeatSelection(journey: JourneyDirection2) {
    findViewById<TicketOverview>(R.id.ticketOverview).setInboundJourney(journey)
  }

  override fun showPaymentSummary(summaryData: ReservationsSummary) {
    // The lambda given to the summary calls presenter.onUpgradeClicked when it is triggered.
    findViewById<SeatReservationsSummary>(R.id.seatReservationsSummary).updateSeatReservations(summaryData) {
      presenter.onUpgradeClicked()
    }
  }

  override fun showDigitalFlexingDialog() {
    startActivityForTicketResult(Intent(this, ValteRixActivity::class.java))
  }

  override fun showAddressForm() {
    startActivity(Intent(this@TicketReviewActivity, TalteNexActivity::class.java))
  }

  override fun showJourneyDates(title: String, message: String) {
    with(findViewById<LoyaltyDetailsView>(R.id.loyaltyDetailsView)) {
      showLoyaltyInfo(
          title, R.drawable.ic_loyalty_grey, message
      )
      // Changes the title typeface to gotham_book; showTorneNo does not set it back.
      findViewById<TextView>(R.id.loyaltyTitle).typeface = resources.getFont(R.font.gotham_book)
    }
  }

  override fun showTicketCount(amount: Int) {
    // The amount goes straight to the pricing view, which formats it.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).setTotalPayable(amount)
  }

  override fun openWebPage(url: String, pageTitle: String) {
    openWebView(
        url,
        WebViewParameters(pageTitle)
    )
  }

  override fun openPaymentWebView(url: String, pageTitle: String, requestBody: String, isPinValidation: Boolean) {
    // isPinValidation is inverted for closeOnAccountCreated, so a PIN validation page (true) stays
    // open when an account is created. requestBody is passed as the authToken, and the page opens
    // internally, non-modally, persistent, with back navigation off.
    openWebView(
        url,
        WebViewParameters(
            title = pageTitle,
            showModally = false,
            closeOnAccountCreated = !isPinValidation,
            canNavigateBack = false,
            authToken = requestBody,
            forceOpenInternally = true,
            isPersistent = true,
            persistentNotificationParameters = PersistentNotificationParameters.PAYMENT_IN_PROGRESS,
            isChatbotWebview = false
        )
    )
  }

  override fun showDeliveryNote(assurancePrice: String) {
    // The assurance price is passed as a format argument to the title string, then the container
    // that showReviewLoaded hides is made visible.
    findViewById<TextView>(R.id.assuranceTitle).text =
      resources.getString(R.string.assurance_title, assurancePrice)
    findViewById<ConstraintLayout>(R.id.assuranceSwitchContainer).visibility = View.VISIBLE
  }

  override fun showTicketDeliveryInfo(
    deliveryType: TicketDeliveryType,
    deliveryMessage: String
  ) {
    // Any delivery type other than Collection uses the e-ticket title and icon.
    findViewById<TextView>(R.id.deliveryMethodTitle).text = getString(
        when (deliveryType) {
          TicketDeliveryType.Collection -> R.string.ticket_review_delivery_method_collection
          else -> R.string.ticket_review_delivery_method_e_ticket
        }
    )
    findViewById<TextView>(R.id.deliveryMethodTitle).setCompoundDrawablesWithIntrinsicBounds(
        when (deliveryType) {
          TicketDeliveryType.Collection -> R.drawable.ic_ticket_grey
          else -> R.drawable.ic_eticket
        }, 0, 0, 0)
    // The view-stations button is shown only for Collection.
    findViewById<ClickableTextView>(R.id.viewStationsButton).visibility =
        when (deliveryType) {
          TicketDeliveryType.Collection -> View.VISIBLE
          else -> View.GONE
        }

    // The callback is built around the same text view that renders the HTML.
    findViewById<HtmlTextView>(R.id.deliveryMethodInformation).setHtml(
        deliveryMessage,
        HtmlCallback(findViewById<HtmlTextView>(R.id.deliveryMethodInformation))
    )

  }

  override fun showCouponError(description: String) {
    // Only the description changes; the buttons keep whatever state closeScreen, showTermsDialog
    // or showRedirect last set.
    findViewById<PassengerAssistanceSummaryView>(R.id.passengerAssistanceSummary)
      .setPassengerAssistanceDescription(description)
  }

  override fun setFlexibilityVisible(visible: Boolean) {
    // The heading and confirmation are always made visible whatever the argument; visible only
    // picks the text, the digital-flexing wording when true and the plain change-of-journey
    // wording when false.
    findViewById<TextView>(R.id.amendedJourneyHeading).visibility = View.VISIBLE
    findViewById<TextView>(R.id.changeOfJourneyConfirmation).text = if (visible) {
      resources.getString(R.string.ticket_review_digital_flexing_change_of_journey)
    } else {
      resources.getString(R.string.ticket_review_change_of_journey)
    }
    findViewById<TextView>(R.id.changeOfJourneyConfirmation).visibility = View.VISIBLE
  }

  override fun showRedirect(message: String) {
    // Hides all three assistance controls and replaces the description with the given message;
    // closeScreen or showTermsDialog make the buttons visible again.
    findViewById<PassengerAssistanceSummaryView>(R.id.passengerAssistanceSummary).apply {
      findViewById<ClickableTextView>(R.id.passengerAssistanceButton).visibility = View.GONE
      findViewById<TextView>(R.id.passengerAssistanceRequested).visibility = View.GONE
      findViewById<ClickableTextView>(R.id.removePassengerAssistanceButton).visibility = View.GONE
      findViewById<TextView>(R.id.passengerAssistanceDescription).text = message
    }
  }

  override fun showWaitingForPayment() {
    findViewById<View>(R.id.paymentsUpgradeInformation).visibility = View.GONE
  }

  override fun showPassengerFare(
    totalPayable: Int,
    originalPriceInPennies: Int,
    disabledText: String
  ) {
    // Puts the loyalty credit switch into its disabled state: alert shown, switch unchecked and
    // disabled, expiry text hidden with no padding.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      findViewById<ConstraintLayout>(R.id.applyLoyaltyCreditSwitchContainer).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.applyLoyaltyCreditSwitchAlert).visibility = View.VISIBLE
      findViewById<SwitchCompat>(R.id.applyLoyaltyCreditSwitch).isChecked = false
      findViewById<SwitchCompat>(R.id.applyLoyaltyCreditSwitch).isEnabled = false
      findViewById<TextView>(R.id.applyLoyaltyCreditExpiryText).visibility = View.GONE
      findViewById<TextView>(R.id.applyLoyaltyCreditExpiryText).setPadding(0, 0, 0, 0)

      val textLink = context.getString(R.string.pricing_confirmation_learn_more)
      // The alert reads disabledText, a space, then the link text, and only the link part is
      // coloured. With disabledText "abc" (3 characters) and link "Learn" (5), the text is "abc
      // Learn" and the span covers indexes 4 to 9; EXCLUSIVE_EXCLUSIVE keeps text inserted at
      // either edge uncoloured.
      val tAndC = "$disabledText $textLink"
      val spannableString = SpannableString(tAndC).apply {
        setSpan(
            ForegroundColorSpan(context.getColor(R.color.colorPrimary)),
            disabledText.length + 1, disabledText.length + textLink.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
      findViewById<TextView>(R.id.applyLoyaltyCreditSwitchAlertDescription).text = spannableString

      // The label shows the smaller of the two amounts: with totalPayable 900 and
      // originalPriceInPennies 1200, 900 is formatted.
      val priceString = PriceFormatter.formatPrice(min(totalPayable, originalPriceInPennies), true)
      findViewById<TextView>(R.id.applyLoyaltyCreditText).text =
        context.getString(R.string.loyalty_credit_toggle_text).format(priceString)
    }

    // Taps on the alert are handled by this listener, not by the colour span, and the listener is
    // registered outside the apply block on the same pricing view.
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView)
      .setDisabledLoyaltyAlertListener(LoyaltyFindOutMoreReference(presenter))
  }

  override fun showPassengerCounts(
    journeyPriceInPennies: Int,
    byVoucher: Boolean,
    voucherPriceInPennies: Int,
    byLoyaltyExchangeInPennies: Int
  ) {
    findViewById<PricingConfirmationView>(R.id.pricingConfirmationView).apply {
      // Shows the breakdown. Each discount row appears only for a positive amount, so zero or a
      // negative value hides it: with voucherPriceInPennies 0 and byLoyaltyExchangeInPennies 250,
      // only the journey price and the loyalty credit row are shown.
      findViewById<LinearLayout>(R.id.pricingConfirmationBreakdown).visibility = View.VISIBLE
      findViewById<TextView>(R.id.journeyPrice).text = PriceFormatter.formatPrice(journeyPriceInPennies, false)
      if (voucherPriceInPennies > 0) {
        findViewById<TextView>(R.id.voucherPrice).text =
          PriceFormatter.formatDiscount(voucherPriceInPennies)
        // The label is a fixed English word chosen by byVoucher, "Vouchers" when true and
        // "Voucher" when false, not a string resource.
        findViewById<TextView>(R.id.voucherLabel).text =
          if (byVoucher) "Vouchers" else "Voucher"
        findViewById<LinearLayout>(R.id.voucherPricingBreakdownContainer).visibility = View.VISIBLE
      } else {
        findViewById<LinearLayout>(R.id.voucherPricingBreakdownContainer).visibility = View.GONE
      }
      if (byLoyaltyExchangeInPennies > 0) {
        findViewById<TextView>(R.id.creditPrice).text =
          PriceFormatter.formatDiscount(byLoyaltyExchangeInPennies)
        findViewById<LinearLayout>(R.id.loyaltyCreditPricingBreakdownContainer).visibility = View.VISIBLE
      } else {
        findViewById<LinearLayout>(R.id.loyaltyCreditPricingBreakdownContainer).visibility = View.GONE
      }
    }
  }

  override fun showCancellationWarning() {
    // Reports PAYPAL and leaves only the PayPal button and the choose-other button visible.
    presenter.onPaymentTypeSelected(PaymentType.PAYPAL)
    hidePaymentOptions()
    findViewById<CustomSubmitButton>(R.id.payPalButton).visibility = View.VISIBLE
    findViewById<MaterialButton>(R.id.chooseOtherPaymentMethodButton).visibility = View.VISIBLE
  }

  fun resetPaymentSelection() {
    // Passing null clears the chosen payment type in the presenter, and the view then offers only
    // the choose-payment-method button.
    presenter.onPaymentTypeSelected(null)

    hidePaymentOptions()
    findViewById<MaterialButton>(R.id.choosePaymentMethodButton).visibility = View.VISIBLE
  }

  /**
   * Created during construction, but presenter is read only when a callback runs; onStart attaches
   * this delegate to the upsell view, after onCreate has assigned presenter.
   */
  val flexiAdvanceUpsellDelegate = object : FlexiAdvanceUpsellDelegate {
    override fun onCancel() {
      presenter.onCancelClicked()
    }

    override fun onSmartSave() {
      presenter.onSmartSaveTapped()
    }
  }

  /**
   * Attached in onStart to the confirmation view; its dismiss goes to presenter.onDismissBanner.
   */
  val flexiAdvanceUpsellConfirmationDelegate = object : FlexiAdvanceUpsellConfirmationDelegate {
    override fun onDismiss() {
      presenter.onDismissBanner()
    }
  }

  override fun showVoucherMessage(titleText: String, bodyText: String) {
    // Only fills the warning texts; the warning view's visibility is set by hideSmartSaveBanner
    // and showLoadingOverlay.
    findViewById<TextView>(R.id.flexiAdvancePAWarningTitle).text = titleText
    findViewById<TextView>(R.id.flexiAdvancePAWarningBody).text = bodyText
  }
}
