/*
 * Fills a page from presenter data: title texts, a terms message ending in a tappable link, a
 * credit line in two fonts, a background image, a list of journey stations and an optional
 * mandatory-reservation card. onCreate gets the presenter from ComponentProvider and attaches this
 * activity with takeView2. Each button is wired to a reference object that wraps the presenter and
 * is passed through webviewReference. The presenter drives the screen through the show methods and
 * closes it through showLoading or retryFetch, which finish with result 210 or 301. onDestroy
 * detaches the view with dropView2.
 */
package co.uk.peldemex.screen.pelraRex

import text.StringUtils
import app.ticket.TextFormats
import app.util.ComponentProvider
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.CustomSubmitButton
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.bumptech.glide.request.RequestOptions
import tasks.FontLoader
import app.accessibility.StyledTypefaceSpan
import pelrarex.ActionClickableSpan
import pelrarex.BackToAccountButtonReference
import pelrarex.CloseButtonReference
import pelrarex.ImportAnotherTicketButtonReference
import pelrarex.JourneyStationsAdapter
import pelrarex.ReserveSeatNowButtonReference
import pelrarex.TermsAndConditionsButtonReference
import gartevio.MandatoryReservationContent
import gartevio.GarteVioBasePresenter
import gartevio.GarteVioView
import gartevio.PelraRexPageContent
import app.zenlerel.PelraRexJourneyStations
import uk.co.icectoc.customer.R

class GarteVioActivity : PelraRexBaseActivity(), GarteVioView {

  /**
   * Assigned in onCreate before any button reference captures it; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var presenter: GarteVioBasePresenter

  override fun showPageContent(pageContent: PelraRexPageContent) {
    findViewById<TextView>(R.id.garteVioTitle).text = pageContent.title
    findViewById<TextView>(R.id.bookThroughAppDisclaimerTitle).text = pageContent.directBookingPromoTitle
    findViewById<TextView>(R.id.bookThroughAppDisclaimerSubtitle).text = pageContent.directBookingPromoMessage
    pageContent.termsAndConditionsMessage.let {
      // The span offsets expect the message to be followed directly by the 19-character suffix:
      // they skip its leading space and cover the 18 characters after it, so a 10-character
      // message gives a span from 11 to 29.
      val message = StringUtils.appendText(StringBuilder(), it, " Terms & Conditions")
      val termsAndConditionsSpannable = SpannableString(message)
      termsAndConditionsSpannable.setSpan(
        ActionClickableSpan(TermsAndConditionsButtonReference(presenter)),
        it.length + 1,
        it.length + 19,
        0
      )
      // LinkMovementMethod lets the clickable span receive taps; without it the link text shows
      // but tapping it does nothing.
      findViewById<TextView>(R.id.creditEarnedTermsAndConditions).movementMethod = LinkMovementMethod.getInstance()
      findViewById<TextView>(R.id.creditEarnedTermsAndConditions).text = termsAndConditionsSpannable
    }
    findViewById<TextView>(R.id.journeySummaryTitle).text = pageContent.journeyTitle

  val cashback = pageContent.cashback
  if (cashback != null) {
    val stringWithSpace = TextFormats.newSpacedBuilder(cashback, " ")
    val cashbackText = stringWithSpace
      .append(pageContent.creditDescription)
      .toString()
    val ssb = SpannableStringBuilder(cashbackText)

    val gotham_book = FontLoader.load(R.font.gotham_book, this)
    val gotham_bold = FontLoader.load(R.font.gotham_bold, this)

    // Styling needs both fonts; if either fails to load, the text appears in the view's default
    // font. The split falls at cashback.length, so a 5-character cashback is bold over 0..5 and
    // book from 5 to the end, provided the builder starts with the cashback text.
    if (gotham_book != null && gotham_bold != null) {
      val gothamBookSpan = StyledTypefaceSpan(gotham_book)
      val gothamBoldSpan = StyledTypefaceSpan(gotham_bold)

      ssb.setSpan(gothamBoldSpan, 0, cashback.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
      ssb.setSpan(gothamBookSpan, cashback.length, cashbackText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    val creditMessageView = findViewById<TextView>(R.id.creditEarnedMessage)
    creditMessageView.text = ssb

    // Screen readers get the same words as plain text, without the font spans.
    creditMessageView.contentDescription = "${cashback} ${pageContent.creditDescription}"
  } else {
    val creditMessageView = findViewById<TextView>(R.id.creditEarnedMessage)
    creditMessageView.text = pageContent.unknownCreditDescription

    creditMessageView.contentDescription = pageContent.unknownCreditDescription
  }
    // These are the view's current laid-out size, which Glide uses as the target size; before
    // layout has run, both read 0.
    val height = findViewById<ImageView>(R.id.garteVioBackgroundImage).height
    val width = findViewById<ImageView>(R.id.garteVioBackgroundImage).width

    Glide.with(this).load(pageContent.titleImageUrl).apply(
      RequestOptions().override(width, height)
    ).into(findViewById<ImageView>(R.id.garteVioBackgroundImage))
  }

  override fun showJourneyLegs(journeyLegs: ArrayList<PelraRexJourneyStations>) {
    // Each call builds a new layout manager and adapter, replacing any list shown before.
    val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(R.id.journeyStationsList).layoutManager = layoutManager
    val adapter = JourneyStationsAdapter(journeyLegs)
    findViewById<RecyclerView>(R.id.journeyStationsList).adapter = adapter
  }

  override fun showLoading() {
    // Shows no spinner: it finishes with result 210 and plays slide_out_right as this screen's
    // exit animation.
    finishWithResult(210)
    overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
  }

  override fun retryFetch() {
    finishWithResult(301)
    overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
  }

  override fun showConfirmation() {
    findViewById<ConstraintLayout>(R.id.mandatoryReservationCard).visibility = View.GONE
  }

  override fun showMandatoryReservations(reservationContent: MandatoryReservationContent) {
    findViewById<ConstraintLayout>(R.id.mandatoryReservationCard).visibility = View.VISIBLE
    findViewById<TextView>(R.id.titleText).text = reservationContent.mandatoryReservationsTitle
    findViewById<TextView>(R.id.explanationText).text = reservationContent.mandatoryReservationsExplanation
    findViewById<MaterialButton>(R.id.reserveSeatNowButton).text = reservationContent.mandatoryReservationsButton
  }

  override fun onBackPressed() {
    // Back skips super, so the activity never finishes directly here; the press goes to
    // presenter.onContinueClicked through webviewReference.debounce.
    webviewReference.debounce {
      presenter.onContinueClicked()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_import_confirmation)

    presenter = ComponentProvider.get(this).garteVioPresenter()

    presenter.takeView2(this)

    // Each button gets its own reference object holding the presenter, which webviewReference
    // wraps into the click listener.
    findViewById<CustomSubmitButton>(R.id.importAnotherTicketButton).setOnClickListener(
      webviewReference.wrap(ImportAnotherTicketButtonReference(presenter))
    )

    findViewById<MaterialButton>(R.id.backToAccountButton).setOnClickListener(
      webviewReference.wrap(BackToAccountButtonReference(presenter))
    )

    findViewById<ImageView>(R.id.closingButton).setOnClickListener(
      webviewReference.wrap(CloseButtonReference(presenter))
    )

    findViewById<MaterialButton>(R.id.reserveSeatNowButton).setOnClickListener(
      webviewReference.wrap(ReserveSeatNowButtonReference(presenter))
    )

    findViewById<CustomSubmitButton>(R.id.importAnotherTicketButton).isEnabled = true
    findViewById<CustomSubmitButton>(R.id.importAnotherTicketButton).setText(getString(R.string.import_another_ticket))
  }

  override fun onDestroy() {
    super.onDestroy()
    // Detaches from the presenter, undoing takeView2 from onCreate.
    presenter.dropView2()
  }
}
