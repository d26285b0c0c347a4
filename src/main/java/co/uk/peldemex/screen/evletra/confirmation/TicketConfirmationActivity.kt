/*
 * Shows the confirmation screen after a ticket purchase. onCreate gets a ConfirmationViewModel
 * from ComponentProvider and attaches this activity with takeView; onDestroy detaches it with
 * dropView. In between, the presenter drives the screen through the TicketConfirmationView
 * overrides. These fill the ticket overview, payment summary, loyalty, ADR and delivery sections,
 * or start other activities, and clicks are sent back as presenter calls. Two pieces of state span
 * several methods: shareReceiver, which showTicketDates registers and onDestroy or the next share
 * unregisters, and the payment-confirmed animation, whose image showError swaps before closeScreen
 * resumes it.
 */
package co.uk.peldemex.screen.evletra.confirmation

import android.animation.LayoutTransition
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import app.home.ui.TabAnimationListener
import calendar.JourneyEvent
import evletra.callbacks.CalendarEventButton
import evletra.callbacks.SelectionCallbacks
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.evletra.AdrSetPreferenceActivity
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.evletra.donation.CharityDonationActivity
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import co.uk.peldemex.screen.evletra.seatreservations.SeatReservationsDetailActivity
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import confirmation.ConfirmationViewModel
import confirmation.SelectOfferAction
import confirmation.TicketConfirmationView
import app.confirmation.ChosenComponentReceiver
import app.confirmation.ConfirmationAnimatorListener
import app.confirmation.DonateRef
import app.confirmation.LottieRoundOutlineProvider
import app.confirmation.PriceBreakdownRef
import app.confirmation.ShareJourneyDialogFragment
import core.model.PromoCard
import com.bumptech.glide.load.DataSource as DataSourceType
import com.bumptech.glide.load.engine.GlideException as ImageTarget
import app.feedback2.LorroviaFeedbackProvider
import journey2.JourneyDirection2
import journey2.JourneySummary
import journey2.PurchaseConfirmation
import journey2.ReservationsSummary
import kotlinx.android.synthetic.main.activity_ticket_confirmation.*
import app.ui.helpers.NavigationHelpers
import com.bumptech.glide.request.RequestListener as ImageLoadListener
import app.review.TicketDeliveryType
import com.bumptech.glide.request.target.Target as DataSource
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import uk.co.icectoc.customer.R
import app.util.AppUtils
import app.util.ComponentProvider
import app.util.PriceFormatter
import webview.SingleClickSpan

/**
 * Acts as the presenter's view and, as SelectionCallbacks, as the click delegate that onCreate
 * hands to ticketOverview.
 */
class TicketConfirmationActivity : EvleTraBaseActivity(), TicketConfirmationView,
    SelectionCallbacks {

    companion object {
        /**
         * Used both as the request code of the share PendingIntent and as the "nothing paid this
         * way" value that showRoute filters out.
         */
        const val DEFAULT_ZERO = 0
    }

    /**
     * Id of the animation image asset that showError replaces; both the updateBitmap call and the
     * asset delegate match on this exact string.
     */
    private val imageAssetKey = "image_0"
    /**
     * The same string is the receiver's IntentFilter action and the action of the broadcast
     * PendingIntent, which is what routes the chooser's callback to the receiver registered in
     * showTicketDates.
     */
    private val shareReceiverAction = "ShareSheetBroadcastAction"
    /** The chooser-result receiver of the latest share; unregistered at the next share or at destroy. */
    private var shareReceiver: ChosenComponentReceiver? = null

    /** The share dialog's submit, told whether the seats are shared too. */
    fun interface ShareDialogSubmitAction { operator fun invoke(shareSeats: Boolean) }

    /** The share dialog's close without sharing. */
    fun interface ShareDialogDismissAction { operator fun invoke() }
    /**
     * Set in onCreate before anything reads it; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ConfirmationViewModel

    /**
     * The order matters: the layout must be inflated before the synthetic view properties are
     * touched. presenter must also be assigned before the bound references such as
     * presenter::onCheckoutStarted are evaluated, because each one captures the presenter's value
     * at that moment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_confirmation)

        // Points the feedback provider at this activity's fragment manager.
        LorroviaFeedbackProvider.updateFragmentManager(supportFragmentManager)

        presenter = ComponentProvider.getComponent(this).confirmationPresenter()
        presenter.takeView(this)

        // Close goes to onCheckoutStarted and manage booking to onRetryClicked, each wrapped by
        // singleClickListenerFactory.
        closeButton.setOnClickListener(singleClickListenerFactory.create(presenter::onCheckoutStarted))
        manageBookingButton.setOnClickListener(singleClickListenerFactory.create(presenter::onRetryClicked))

        // The overview reports its clicks to this activity's SelectionCallbacks overrides below.
        ticketOverview.setOnClickDelegate(this)
        paymentSummaryView.setPriceBreakDownClickListener(PriceBreakdownRef(this))

        // The outline provider supplies the shape, and clipToOutline makes the view actually clip
        // its drawing to that shape.
        paymentConfirmedAnimation.outlineProvider = LottieRoundOutlineProvider(paymentConfirmedAnimation)
        paymentConfirmedAnimation.clipToOutline = true
        // LayoutParams margins are in pixels, so this is 5px, not 5dp.
        paymentConfirmedAnimation.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = 5
        }

        // Receives this activity so the listener can call back into it when the animation's state
        // changes.
        paymentConfirmedAnimation.addAnimatorListener(ConfirmationAnimatorListener(this))

        // Receives every animation frame update.
        paymentConfirmedAnimation.addAnimatorUpdateListener(
            TabAnimationListener(
                this,
                1
            )
        )
    }

    /**
     * Unregisters the receiver left by the last share, if there was one; without this the
     * context-registered receiver would outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareReceiver?.let { unregisterReceiver(it) }
        presenter.dropView()
    }

    /**
     * super is not called, so the default handling, which would finish the activity, never runs.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Runs on every resume, including the first display right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        presenter.onUpgradeAccepted()
        presenter.onEditPassengers()
    }

    /**
     * Runs each time the screen stops being visible, for example when another activity launched
     * from here covers it.
     */
    override fun onStop() {
        super.onStop()
        presenter.onDiscountApplied()
    }

    override fun showInsurance(journeySummary: JourneySummary) {
        // Passes the whole journey summary to the overview.
        ticketOverview.setJourneyConfirmationSummary(journeySummary)
    }

    override fun showReturnReceipt(journeyDirection: JourneyDirection2) {
        // Passes the direction to the overview as the outbound leg.
        ticketOverview.setOutboundJourney(journeyDirection)
    }

    override fun showTicketReceipt(journeyDirection: JourneyDirection2) {
        // Passes the direction to the overview as the inbound leg.
        ticketOverview.setInboundJourney(journeyDirection)
    }

    override fun showTitle(title: String) {
        // The container is only made visible here, and the title is rendered as HTML.
        threatLevelContainer.visibility = View.VISIBLE
        threatLevelText.setHtml(title)
    }

    override fun showSubtitle(title: String) {
        // Looks up successTextView inside bookingConfirmationView on each call.
        bookingConfirmationView.findViewById<TextView>(R.id.successTextView).text = title
    }

    override fun showDateAndCount(validity: String, ticketName: String) {
        // Passes both strings to the overview's open-return display.
        ticketOverview.showOpenReturnJourney(validity, ticketName)
    }

    override fun onClosed() {
        // Opens the price breakdown screen.
        startActivity(Intent(this@TicketConfirmationActivity, PriceBreakdownActivity::class.java))
    }

    /**
     * The callbacks from here to onDismissed each forward straight to one presenter method.
     */
    override fun onRetried() {
        presenter.onRemoveDorraDex()
    }

    override fun onConfirmed() {
        presenter.onPriceBreakdownShown()
    }

    override fun onCancelled() {
        presenter.onUpgradeDeclined()
    }

    override fun onOpened() {
        presenter.onTermsAccepted()
    }

    override fun onDismissed() {
        presenter.onPaymentError()
    }

    override fun showTicketCount(count: Int, title: String) {
        // count is formatted as a price by PriceFormatter and placed, together with title, into
        // the donated-to-charity string.
        loyaltyDetailsView.setDonatingToCharity(
            getString(
                R.string.loyalty_credit_donated_to_charity,
                PriceFormatter.formatPrice(count, false),
                title
            ),
            getString(R.string.loyalty_credit_donated_description)
        )
    }

    override fun showPaymentMethod(reservations: ReservationsSummary) {
        // The summary view gets presenter::onAddDorraDex as its action.
        ticketConfirmationReservationsSummary.updateSeatReservations(
            reservations,
            presenter::onAddDorraDex
        )
    }

    override fun showNotice(promoCode: String) {
        // Reveals the travel information block and renders promoCode into it as HTML.
        travelInformationContainer.visibility = View.VISIBLE
        travelInformationText.setHtml(promoCode)
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // Shows or hides the overview's share-journey button; GONE also removes it from the
        // layout.
        ticketOverview.findViewById<LinearLayout>(R.id.shareJourneyButton).visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPassengerCount(pennies: Int) {
        // pennies is formatted as a price, and a tap on the credit goes to onCouponApplied.
        loyaltyDetailsView.showLoyaltyCredit(
            getString(R.string.loyalty_credit_earned, PriceFormatter.formatPrice(pennies, false)),
            presenter::onCouponApplied
        )
    }

    override fun setButtonEnabled(enabled: Boolean) {
        // Each call shows a new dialog under the same tag. enabled decides whether the share-seats
        // option appears; submit goes to showLoadingState and dismissal to onBannerDismissed.
        ShareJourneyDialogFragment(
            showShareSeats = enabled,
            onShareSubmit = presenter::showLoadingState,
            onDismissed = presenter::onBannerDismissed
        ).show(supportFragmentManager, "ShareJourneyDialog")
    }

    override fun setRefreshEnabled(isEnabled: Boolean) {
        // Shows or hides the overview's explore-stations button.
        ticketOverview.findViewById<LinearLayout>(R.id.exploreStationsButtonView).visibility =
            if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun hideDeliveryOptions() {
        // Opens the charity donation screen.
        startActivity(Intent(this@TicketConfirmationActivity, CharityDonationActivity::class.java))
    }

    override fun showDeliveryAddress(title: String, description: String) {
        // The trailing lambda calls onCouponApplied, the same presenter action that
        // showPassengerCount wires.
        loyaltyDetailsView.updateDeliveryAddress(
            title,
            description
        ) {
            presenter.onCouponApplied()
        }
    }

    override fun showBarcode() {
        // Passes result code 220 to the base activity's finishWithResult.
        finishWithResult(220)
    }

    override fun showDiscount() {
        // Opens TalteNexActivity with no extras.
        startActivity(
            Intent(
                this@TicketConfirmationActivity,
                TalteNexActivity::class.java
            )
        )
    }

    override fun showTrains() {
        // Reveals the offer loading block; hideOfferLoading hides it again.
        offerLoadingBlock.visibility = View.VISIBLE
    }

    override fun clearOffers() {
        // Hands off to AppUtils.startLoyaltyPromotion with this activity.
        AppUtils.startLoyaltyPromotion(this@TicketConfirmationActivity)
    }

    override fun hideLoading() {
        // Calls NavigationHelpers' openJoinLoyalty extension on this activity.
        with(NavigationHelpers) { this@TicketConfirmationActivity.openJoinLoyalty() }
    }

    override fun showPassengers(journeyEvents: List<JourneyEvent>) {
        // Clearing first means repeated calls replace the buttons rather than add to them.
        calendarEventButtonLayout.removeAllViews()
        // Each button's tag holds its index, and the click handler reads the tag back to pick the
        // event. With three events the tags are 0, 1 and 2, so tapping the second button adds
        // journeyEvents[1].
        journeyEvents.forEachIndexed { index, event ->
            CalendarEventButton(this).apply {
                setButtonTitle(event.title)
                tag = index
                setOnClickListener { view ->
                    addToCalendar(journeyEvents[view.tag as Int])
                }
                calendarEventButtonLayout.addView(this)
            }
        }
    }

    /** Opens the device calendar with the journey event filled in. */
    private fun addToCalendar(event: JourneyEvent) {
        // ACTION_INSERT on Events.CONTENT_URI opens the calendar app's new-event editor with these
        // extras prefilled; the begin and end time extras are read as long millisecond values,
        // hence toLong.
        startActivity(
            Intent(Intent.ACTION_INSERT, android.provider.CalendarContract.Events.CONTENT_URI)
                .putExtra(android.provider.CalendarContract.Events.TITLE, event.title)
                .putExtra(android.provider.CalendarContract.Events.DESCRIPTION, event.description)
                .putExtra(android.provider.CalendarContract.Events.EVENT_LOCATION, event.location)
                .putExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startTime.toLong())
                .putExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, event.endTime.toLong())
        )
    }

    /**
     * Shares the two strings as plain text on separate lines: "A" and "B" become "A\nB".
     */
    override fun showTicketDates(firstLegFromDate: String, firstLegToStationCrs: String) {
        val document = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, firstLegFromDate + "\n" + firstLegToStationCrs)
            type = "text/plain"
        }
        // Only one share receiver is ever registered; the previous one is dropped before the new
        // one replaces it.
        shareReceiver?.let { unregisterReceiver(it) }
        val receiver = ChosenComponentReceiver(presenter).also { shareReceiver = it }
        // On API 33 and later, RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the
        // receiver; older versions have no flags parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                IntentFilter(shareReceiverAction),
                RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                receiver,
                IntentFilter(shareReceiverAction)
            )
        }
        // FLAG_IMMUTABLE is required for PendingIntents on API 31+ targets. With request code 0,
        // FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
        val pending = Intent(shareReceiverAction)
        val broadcastIntent = PendingIntent.getBroadcast(
            this@TicketConfirmationActivity,
            DEFAULT_ZERO,
            pending,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        ).intentSender
        // Passing the IntentSender to createChooser makes the system send that broadcast, with
        // EXTRA_CHOSEN_COMPONENT, once the user picks a share target.
        this@TicketConfirmationActivity.startActivity(
            Intent.createChooser(
                document,
                null,
                broadcastIntent
            )
        )
    }

    /**
     * Downloads a bitmap into the payment-confirmed animation. A failure goes to
     * onRefreshRequested. On success, the current bitmap of the image_0 asset is cleared, a
     * delegate is installed, and only then is the animation resumed through closeScreen, so the
     * resumed frames draw the downloaded image.
     */
    override fun showError(imgUrl: String) {
        val simpleTarget = object : SimpleTarget<Bitmap>() {
            // There is nothing to release, because the bitmap is only held by the animation
            // delegate.
            override fun onLoadCleared(placeholder: Drawable?) = Unit

            override fun onLoadFailed(errorDrawable: Drawable?) {
                presenter.onRefreshRequested()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                paymentConfirmedAnimation.updateBitmap(imageAssetKey, null)
                // The delegate stores the bitmap on the asset whose id matches and returns the
                // downloaded bitmap for every asset it is asked for.
                paymentConfirmedAnimation.setImageAssetDelegate { asset ->
                    if (asset.id == imageAssetKey) {
                        asset.bitmap = resource
                    }
                    resource
                }
                closeScreen()
            }
        }

        // dontTransform leaves the bitmap as decoded, with no Glide transformation.
        Glide.with(this@TicketConfirmationActivity).asBitmap().load(imgUrl)
            .dontTransform()
            .into(simpleTarget)
    }

    override fun showOffers() {
        // Calls NavigationHelpers' openZenneBex extension on this activity.
        with(NavigationHelpers) { this@TicketConfirmationActivity.openZenneBex() }
    }

    override fun showRoute(purchase: PurchaseConfirmation) {
        // The voucher and loyalty amounts become null when they equal DEFAULT_ZERO, so only
        // nonzero parts are passed: a totalPaidByVoucher of 0 gives null, while 250 gives its
        // formatted price.
        paymentSummaryView.showPaymentSummary(
            totalPrice = PriceFormatter.formatPrice(purchase.totalPaid, false),
            voucher = purchase.totalPaidByVoucher.takeIf { it != DEFAULT_ZERO }
                ?.let { PriceFormatter.formatPrice(it, false) },
            loyaltyCredit = purchase.totalPaidByLoyaltyCredit.takeIf { it != DEFAULT_ZERO }
                ?.let { PriceFormatter.formatPrice(it, false) },
            date = purchase.transactionDate,
            cardPan = purchase.truncatedPan,
            paymentMethod = purchase.paymentMethod,
            reference = purchase.transactionRef
        )
        // The purchase tracker is told on every call, and only then is the summary made visible.
        ComponentProvider.getComponent(this@TicketConfirmationActivity)
            .purchaseTracker()
            .onPurchaseComplete(this@TicketConfirmationActivity)
        paymentSummaryView.visibility = View.VISIBLE
    }

    override fun showPromoCard(item: PromoCard, onOfferSelected: SelectOfferAction) {
        // Binds the card contents, wires taps to the given offer action and then shows the card.
        PromoCardView.bindPromoCard(confirmationOfferCard, item)
        confirmationOfferCard.setOnClickListener(
            singleClickListenerFactory.create { onOfferSelected.invoke() }
        )
        confirmationOfferCard.visibility = View.VISIBLE
    }

    /**
     * The CHANGING transition type animates the container's resize. The set is cloned from the
     * layout first so every other constraint is kept; then only the container's bottom anchor
     * (ConstraintSet.BOTTOM is 4) is cleared and applied back.
     */
    fun hidePaymentConfirmedAnimation() {
        paymentConfirmedAnimationContainer.layoutTransition
            .enableTransitionType(LayoutTransition.CHANGING)
        val constraintLayout = scrollViewChildrenContainer
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.clear(R.id.paymentConfirmedAnimationContainer, 4)
        constraintSet.applyTo(constraintLayout)
    }

    override fun showNoNetwork() {
        // Clears the cashback part of the loyalty details.
        loyaltyDetailsView.clearCashback()
    }

    override fun hideOfferLoading() {
        // Hides the block that showTrains revealed.
        offerLoadingBlock.visibility = View.GONE
    }

    override fun showEmptyState() {
        // Switches the assistance section to its confirmed state: the text changes, both action
        // buttons and the description are hidden, and the padding is zeroed before the section is
        // shown.
        passengerAssistanceConfirmation.apply {
            findViewById<TextView>(R.id.passengerAssistanceRequested).text =
                context.getString(R.string.passenger_assistance_confirmed)
            findViewById<ClickableTextView>(R.id.passengerAssistanceButton).visibility = View.GONE
            findViewById<TextView>(R.id.passengerAssistanceDescription).visibility = View.GONE
            findViewById<ClickableTextView>(R.id.removePassengerAssistanceButton).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.assistanceSummaryConstraintLayout).setPadding(0, 0, 0, 0)
        }
        passengerAssistanceConfirmation.visibility = View.VISIBLE
    }

    override fun navigateToHome() {
        // Swaps the journey title for the new-journey string.
        your_journey_title.text = getString(R.string.your_new_journey)
    }

    override fun hideMessage() {
        // Opens the seat reservations detail screen.
        startActivity(Intent(this@TicketConfirmationActivity, SeatReservationsDetailActivity::class.java))
    }

    override fun showConfirmDialog(imageUrl: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // preload fetches the image into Glide's cache without showing it, and the listener maps
        // the outcome onto onSuccess or onFailure.
        Glide.with(this@TicketConfirmationActivity).load(imageUrl).listener(object : ImageLoadListener<Drawable> {
            override fun onLoadFailed(
                target: ImageTarget?,
                model: Any?,
                dataSource: DataSource<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailure.invoke()
                // Returning true marks the event as handled, so the preload target itself gets no
                // failure call.
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                dataSource: DataSource<Drawable>?,
                dataSourceType: DataSourceType?,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess.invoke()
                // Returning true likewise keeps the resource from being passed to the preload
                // target.
                return true
            }
        }).preload()
    }

    override fun hideProgress() {
        // Hands off to AppUtils.startTorneNo with this activity.
        AppUtils.startTorneNo(this@TicketConfirmationActivity)
    }

    /**
     * Delegates to setLoading3 with true.
     */
    override fun showConnectingToSuccess() = setLoading3(true)

    override fun showDeliveryOptions(
        ticketType: TicketDeliveryType,
        yourTicketsBullet1: String,
        yourTicketsBullet2: String,
        yourTicketsBullet1Highlight: String?
    ) {
        // TicketDeliveryType.ETicket fills sytanoView. Every other type fills collectionView and
        // uses a different ticket icon.
        when (ticketType) {
            TicketDeliveryType.ETicket -> {
                sytanoView.visibility = View.VISIBLE
                bookingConfirmationView.findViewById<ImageView>(R.id.ticketTypeImage)
                    .setImageResource(R.drawable.ic_eticket_white)
                sytanoView.apply {
                    // Both bullet links call onSeatSelectionChanged.
                    val onYourJourneysClicked: () -> Unit = presenter::onSeatSelectionChanged
                    // The link covers the appended " Your Journeys", 14 characters including the leading space
                    val bullet1Text = SpannableString("$yourTicketsBullet1 Your Journeys")
                    // With "Tap" as bullet 1 the text is "Tap Your Journeys" and the link spans
                    // indexes 3 to 17.
                    val linkStart = yourTicketsBullet1.length
                    bullet1Text.setSpan(
                        SingleClickSpan(singleClickListenerFactory, onYourJourneysClicked),
                        linkStart,
                        linkStart + 14,
                        0
                    )
                    val bulletPoint1Note = findViewById<TextView>(R.id.bulletPoint1Note)
                    // LinkMovementMethod is what lets the TextView pass taps to the span, and a
                    // transparent highlight removes the coloured press background.
                    bulletPoint1Note.movementMethod = LinkMovementMethod.getInstance()
                    bulletPoint1Note.text = bullet1Text
                    bulletPoint1Note.highlightColor = Color.TRANSPARENT
                    findViewById<HtmlTextView>(R.id.bulletPoint2Note).text = yourTicketsBullet2
                }
            }

            else -> {
                collectionView.visibility = View.VISIBLE
                bookingConfirmationView.findViewById<ImageView>(R.id.ticketTypeImage)
                    .setImageResource(R.drawable.ic_tickets_white)
                collectionView.apply {
                    val onYourJourneysClicked: () -> Unit = presenter::onSeatSelectionChanged
                    // With a highlight, the joined text is bolded from the first occurrence of
                    // highlight. "Collect at" plus "station" gives "Collect at station", bold from
                    // 11 to 18. Because wholeText ends with highlight, start is never negative.
                    yourTicketsBullet1Highlight?.let { highlight ->
                        val wholeText = "$yourTicketsBullet1 $highlight"
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        val bulletPoint1Note = findViewById<TextView>(R.id.bulletPoint1Note)
                        val builder = SpannableStringBuilder(wholeText)
                        val start = wholeText.indexOf(highlight)
                        if (start >= 0) {
                            builder.setSpan(
                                boldSpan,
                                start,
                                start + highlight.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            bulletPoint1Note.text = builder
                        }
                    } ?: run { findViewById<TextView>(R.id.bulletPoint1Note).text = yourTicketsBullet1 }

                    // The search runs on a lowercased copy, so "See Your Journeys" matches at
                    // index 4, and the link spans 4 to 17 of the original text. If the phrase is
                    // not found, bullet 2 is shown without a link.
                    val bullet2Text = SpannableString(yourTicketsBullet2)
                    val linkText = "your journeys"
                    val startIndex =
                        yourTicketsBullet2.lowercase().indexOf(linkText)
                    if (startIndex >= 0) {
                        bullet2Text.setSpan(
                            SingleClickSpan(singleClickListenerFactory, onYourJourneysClicked),
                            startIndex,
                            startIndex + linkText.length,
                            0
                        )
                        val bulletPoint2Note = findViewById<HtmlTextView>(R.id.bulletPoint2Note)
                        bulletPoint2Note.movementMethod = LinkMovementMethod.getInstance()
                        bulletPoint2Note.text = bullet2Text
                    } else {
                        findViewById<HtmlTextView>(R.id.bulletPoint2Note).text = yourTicketsBullet2
                    }
                }
            }
        }
    }

    override fun showNetworkError() {
        // Opens the ADR preference screen.
        startActivity(Intent(this@TicketConfirmationActivity, AdrSetPreferenceActivity::class.java))
    }

    override fun showOfferBlock() {
        // Reuses the loyalty block for a donation message: the cashback line is hidden, the
        // unknown-value string is shown, and the link goes through DonateRef holding the
        // presenter.
        with(loyaltyDetailsView) {
            val donatedMessage =
                getString(R.string.loyalty_credit_unknown_value)
            val donateRef = DonateRef(presenter)
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.loyaltyCashback).visibility = View.GONE
            findViewById<TextView>(R.id.loyaltyIndentedDescription).text = donatedMessage
            findViewById<ClickableTextView>(R.id.loyaltyLink)
                .setOnClickListener(singleClickListenerFactory.create(donateRef))
        }
    }

    override fun showBookingReference(reservationData: String) {
        // The four ADR methods share one view and differ only in what they bind. This one shows
        // opted-in, in forest green, with reservationData as the explanation and the donate
        // variant of the settings link. In all four, "change" goes to onTimeoutReached and "learn
        // more" to onLegSelected.
        val reservationNumber = adrDetailsView
        reservationNumber.visibility = View.VISIBLE
        reservationNumber.bindAdrDetails(
            statusText = reservationNumber.resources.getText(R.string.adr_details_line_one_you_are_opted_in)
                .toString(),
            optedIn = true,
            ADRStatusTextColour = R.color.forestGreen,
            adrExplanationText = reservationData,
            settingsLinkText = reservationNumber.resources.getText(R.string.adr_details_settings_text_with_donate)
                .toString(),
            onClickChangeButton = { presenter.onTimeoutReached() },
            learnMoreLinkText = reservationNumber.resources.getText(R.string.adr_details_learn_more_link_text)
                .toString(),
            onClickLearnMoreLink = { presenter.onLegSelected() }
        )
    }

    override fun showEmail(emailHeader: String) {
        // Not opted in, with emailHeader as the status and no explanation or settings link.
        val emailAddress = adrDetailsView
        emailAddress.visibility = View.VISIBLE
        emailAddress.bindAdrDetails(
            statusText = emailHeader,
            optedIn = false,
            ADRStatusTextColour = R.color.boulder,
            adrExplanationText = null,
            settingsLinkText = null,
            onClickChangeButton = { presenter.onTimeoutReached() },
            learnMoreLinkText = emailAddress.resources.getText(R.string.adr_details_learn_more_link_text)
                .toString(),
            onClickLearnMoreLink = { presenter.onLegSelected() }
        )
    }

    override fun showMessage(msgAfterBooking: String) {
        // Not opted in, with msgAfterBooking as the explanation and the plain settings link.
        val message = adrDetailsView
        message.visibility = View.VISIBLE
        message.bindAdrDetails(
            statusText = message.resources.getText(R.string.adr_details_line_one_you_are_not_opted_in)
                .toString(),
            optedIn = false,
            ADRStatusTextColour = R.color.boulder,
            adrExplanationText = msgAfterBooking,
            settingsLinkText = message.resources.getText(R.string.adr_details_settings_text)
                .toString(),
            onClickChangeButton = { presenter.onTimeoutReached() },
            learnMoreLinkText = message.resources.getText(R.string.adr_details_learn_more_link_text)
                .toString(),
            onClickLearnMoreLink = { presenter.onLegSelected() }
        )
    }

    override fun showNoOffers() {
        // Hides the promo card that showPromoCard shows.
        confirmationOfferCard.visibility = View.GONE
    }

    override fun showRetry() {
        // Hides the payment summary that showRoute shows.
        paymentSummaryView.visibility = View.GONE
    }

    override fun closeScreen() {
        // Resumes the paused animation; showError calls this once its image is in place.
        paymentConfirmedAnimation.resumeAnimation()
    }

    override fun showWarnings(
        recommendedStation: String,
        potentialAndAlternateStations: List<String>
    ) {
        // Opens the station explorer for the recommended station and its alternatives.
        startActivity(
            NavigationHelpers.stationExplorerIntent(
                this@TicketConfirmationActivity,
                recommendedStation,
                potentialAndAlternateStations
            )
        )
    }

    override fun showTicketSummary() {
        // Opted in and donating, with both status lines taken from string resources.
        adrDetailsView.apply {
            visibility = View.VISIBLE
            bindAdrDetails(
                statusText = resources.getText(R.string.adr_details_line_one_you_are_opted_in_and_donating)
                    .toString(),
                optedIn = true,
                ADRStatusTextColour = R.color.forestGreen,
                adrExplanationText = resources.getText(R.string.adr_details_line_two_you_are_opted_in_and_donating)
                    .toString(),
                settingsLinkText = resources.getText(R.string.adr_details_settings_text).toString(),
                onClickChangeButton = { presenter.onTimeoutReached() },
                learnMoreLinkText = resources.getText(R.string.adr_details_learn_more_link_text)
                    .toString(),
                onClickLearnMoreLink = { presenter.onLegSelected() }
            )
        }
    }
}
