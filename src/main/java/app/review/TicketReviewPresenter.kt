/*
 * Drives the ticket review screen shown before payment. When the view is taken, it reads the
 * reserved JourneyReview from evleTraDetailsProvider and renders the journey, ticket, fulfilment
 * and price details. It then decides which banners, upsells and payment controls appear. User
 * actions arrive as overridden callbacks; the ones that toggle e-vouchers, credits or the optional
 * extra re-run updateTotals, which recomputes the amount to pay and stores it back on
 * evleTraDetailsProvider. Several actions pass through runUnlessBlocked, which diverts to
 * onBookingExpired once the reservation has expired. DorraDex steps go through dorraDexProvider
 * with this presenter as the delegate for completion and failure callbacks, and fields set by
 * populateReview and onFirstAttach are read by later analytics, link and banner calls.
 */
package app.review

import app.synorio.SessionManagerImpl as SessionManager2
import app.synorio.SynorioUserSession as SessionProvider
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl as RunnerContext
import app.config.ConfigManager
import dealfinder.PriceMatchTypes
import app.sytero.alternatetrains.FareSelectionState as FareSelection
import app.valterix.BookingFlowType
import formatting.SeatReservationFormatter
import app.booking.DateTimeUtils
import helpers.ReservationEditHelper
import app.booking.ReservationHelper
import app.booking.ui.Result
import app.booking3.JourneyFormatter
import journeys.PricingHelper
import kotlinx.coroutines.launch
import loyalty.LoyaltyCreditProvider
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.dorradex.InitiateDorraDexDelegate
import app.dorradex.DorraDexFailureType
import app.dorradex.JourneyDetailsUpdateDelegate
import app.dorradex.DorraDexProviderImpl as DorraDexProvider
import app.payment2.PaymentMethodProvider
import app.callbacks2.DelayCategory
import app.util.DiscountUtils
import app.util.PriceFormatter
import app.restrictions.TorneNoProvider
import confirmation.EvleTraDetailsProviderImpl as EvleTraDetailsProvider
import confirmation.UpgradeStateImpl as UpgradeState
import `in`.ReviewJourneyRepository
import app.session2.SessionManagerImpl as SessionManager
import app.fares.FareSelection as SilverSeekResults
import app.trace.NetworkTraceRepository as TraceRepository
import app.booking.ui.DismissibleBannerContentWithDynamicMessage
import app.booking.ui.DismissibleBannerContentWithStaticMessage
import app.booking.ui.PaymentConfiguration
import app.booking.ui.GooglePayPaymentResult as SeatReservation
import app.ticket.TextFormats
import app.collections.nonNullEntries as filterNotNullValues
import app.util.analyticsItems
import util.letBoth
import app.text.style.DorraDexHelper

import core.model.LoyaltyCreditToggle
import core.model.PaymentOptionsResponse
import core.model.PaymentServiceProvider
import core.model.PaymentType
import core.model.sytero.DiscountType
import core.model.loyalty.LoyaltyRewardResponse
import core.model.review.JourneyReview
import core.model.shared.EVoucherBreakdown
import core.model.shared.FulfilmentType
import core.model.shared.JourneyType
import core.model.shared.Leg

/**
 * Presenter for the ticket review screen.
 */
class TicketReviewPresenter(
    internal val dispatchers: RunnerContext,
    sessionManager: SessionManager,
    internal val analyticsProvider: AnalyticsTracker,
    internal val configManager: ConfigManager,
    internal val evleTraDetailsProvider: EvleTraDetailsProvider,
    internal val syteRoResultsProvider: FareSelection,
    internal val paymentMethodProvider: PaymentMethodProvider,
    private val torneNoProvider: TorneNoProvider,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val sessionProvider: SessionManager2,
    internal val dorraDexProvider: DorraDexProvider,
    private val loyaltyCreditProvider: LoyaltyCreditProvider,
    val reviewJourneyRepository: ReviewJourneyRepository,
    private val reservationEditHelper: ReservationEditHelper,
    private val cojDetailsProvider: UpgradeState,
    private val silverSeekResultsProvider: SilverSeekResults,
    val pricingHelper: PricingHelper?,
    private val dorraDexHelper: DorraDexHelper,
    internal val reservationHelper: ReservationHelper,
    traceRepository: TraceRepository
) : TicketReviewBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    cmsStaticDataProvider,
    syteRoResultsProvider,
    loyaltyCreditProvider,
    sessionProvider,
    traceRepository,
    cojDetailsProvider,
    evleTraDetailsProvider,
    reservationHelper
), JourneyDetailsUpdateDelegate, InitiateDorraDexDelegate {

    /**
     * Compares the two earliest expiry dates in updateTotals to decide whether e-vouchers or
     * loyalty credits run out first.
     */
    private val dateComparator = DateTimeUtils()
    /**
     * Default copy until onFirstAttach replaces it with the CMS toggle. updateTotals reads its
     * ineligibleToSpendLoyaltyCreditMessage when the user holds qualifying credit but none can be
     * spent on this journey.
     */
    private var loyaltyCreditToggle: LoyaltyCreditToggle =
        LoyaltyCreditToggle("To use your Railway Rewards credit you need to choose an eligible journey and ticket, look for a red star when selecting your ticket.")
    /**
     * Set by populateReview from the outbound origin; onReservationDone does nothing while it is
     * still null.
     */
    private var originCrs: String? = null
    /**
     * Filled by populateReview and reported by onPaymentTypeSelected; before that, the analytics
     * event carries a placeholder text instead.
     */
    private var fulfilmentType: String? = null
    /**
     * Formatted seat reservation types of the outbound legs, null when the outbound has no leg
     * list; reported only through onPaymentTypeSelected.
     */
    private var legCodes: String? = null
    /**
     * Expanded state of the flexi advance upsell panel. onViewTaken resets it to false whenever
     * the upsell is shown, and onSmartSaveTapped flips it.
     */
    private var flexiUpsellExpanded: Boolean = false

    override fun onContinueClicked() {
        // Expiry is checked first, so an expired reservation is handed to onBookingExpired instead
        // of having its seat selection cleared.
        runUnlessBlocked(view::clearSeatSelection)
    }

    override fun onBackClicked() {
        // With DorraDex enabled, this shows loading and starts the edit flow with this presenter
        // as delegate; otherwise the request-assistance view appears instead.
        runWhenOnline(dorraDexProvider::initiateEditDorraDex)
    }

    override fun onCancelClicked() {
        // Records the upsell call-to-action tap before the payment state changes.
        analyticsProvider.trackEvent(
            AnalyticsEvent.SelectContent,
            mapOf("item_id" to "flexi_advance_upsell_cta")
        )
        // Marks the flow so that navigateBack later clears this state and dismisses the fare
        // selection.
        evleTraDetailsProvider.paymentState = BookingFlowType.FLEXI_ADVANCE_UPSELL
        view.showDigitalFlexingDialog()
    }

    override fun onDismissBanner() {
        // Any held reservation is released before the earlier ticket choice is put back.
        evleTraDetailsProvider.cancelReservationIfExists()
        syteRoResultsProvider.let {
            // Runs only when an earlier ticket id was saved: outbound and inbound tickets are
            // restored, the saved ids cleared and a new reservation requested. Without a saved id,
            // dismissing the banner only cancels the reservation.
            it.previousTicketId()?.let { option ->
                it.restoreTicket(option)
                it.restoreInboundTicket(it.previousInboundTicketId())
                it.clearPreviousSelection()
                retryMakingReservation()
            }
        }
    }

    override fun onSmartSaveTapped() {
        // True refreshes prices. False makes the same collapsed-view call that onViewTaken makes
        // when the upsell is first shown.
        flexiUpsellExpanded = !flexiUpsellExpanded
        if (flexiUpsellExpanded) view.refreshPrices() else view.showNoNetwork()
    }

    override fun getSeatCount(): Int? {
        evleTraDetailsProvider.run {
            // An expired booking yields null after triggering the expiry handling, so callers get
            // no count rather than a stale one.
            return if (isExpired) {
                this.onBookingExpired()
                null
            } else {
                passengerCount
            }
        }
    }

    override fun onDorraDexFailure(failureType: DorraDexFailureType) {
        // The local retry repeats only the step that failed, either completing or cancelling the
        // assistance. For any other failure type, Retry only closes the dialog.
        fun retry() {
            when (failureType) {
                DorraDexFailureType.COMPLETE_PASSENGER_ASSIST_FAILURE -> dorraDexProvider.completeDorraDex()
                DorraDexFailureType.CANCEL_PASSENGER_ASSIST_FAILURE -> dorraDexProvider.cancelDorraDexForDigitalFlexing()
                else -> {}
            }
        }

        // Cancel only hides the loading indicator; the failed DorraDex state is left as it is.
        view.showAlertDialog(
            configManager.dorraDexErrorTitle(),
            configManager.dorraDexErrorMessage(),
            AlertAction("Retry") { retry() },
            AlertAction("Cancel") { view.hideLoading3() }
        )
    }

    override fun onTermsAccepted() {
        // False marks the outbound bound as the one being edited; onEditJourney passes true for
        // the inbound before showing the same form.
        syteRoResultsProvider.setEditingInbound(false)
        view.showAddressForm()
    }

    /**
     * Digital flexing is inferred here from any non-null payment status, not from the review's own
     * flag.
     */
    override fun isDigitalFlexing(): Boolean = paymentMethodProvider.getPaymentStatus() != null

    override fun onTicketSelected() {
        analyticsProvider.trackEvent(AnalyticsEvent.ReviewLoyaltySpendingLearnMoreTapped)
        view.showLoyaltyCredit()
    }

    override fun onAddPaymentCard() {
        val url = configManager.addPaymentCardUrl()
        // The add-card URL comes from config and is handed to the view's promo code call.
        view.showPromoCode(url)
    }

    override fun onEditJourney() {
        syteRoResultsProvider.setEditingInbound(true)
        view.showAddressForm()
    }

    override fun onShowDetails() {
        validateDigitalFlexingAndInitiatePayment()
    }

    override fun onRetryLoad() {
        // Resetting the payment session first makes the retry start clean before taking the same
        // expiry-checked payment path as onShowDetails.
        paymentMethodProvider.resetSession()
        validateDigitalFlexingAndInitiatePayment()
    }

    override fun onSeatReservationSelected(seatReservation: SeatReservation?) {
        // A null reservation leaves the existing payment listener in place; payment still starts
        // unless the booking has expired.
        seatReservation?.let(paymentMethodProvider::setPaymentListener)
        runUnlessBlocked(::validateDigitalFlexingAndInitiatePayment)
    }

    override fun onApplyVoucher() {
        view.showPriceBreakdown()
    }

    override fun onRefreshReview() {
        // Clears DorraDex loading and assistance state before deciding how to rebuild the
        // reservation.
        dorraDexProvider.run {
            hideLoading()
            showSuccess()
            cancelAssist()
        }

        // The reservation is rebuilt only when DorraDex is enabled and no payment is pending;
        // otherwise only the terms dialog below appears.
        if (configManager.isDorraDexEnabled() &&
            !evleTraDetailsProvider.isPendingPayment
        ) {
            // A digital flexing review is cancelled through DorraDex with loading shown, instead
            // of re-reserving tickets.
            if (evleTraDetailsProvider.journeyReview?.isDigitalFlexing == true) {
                view.setLoading3(true)
                dorraDexProvider.cancelDorraDexForDigitalFlexing()
            } else {
                // The old reservation is cancelled before a new one is requested with the current
                // outbound and inbound selections.
                evleTraDetailsProvider.cancelReservationIfExists()
                val outboundHashCode = syteRoResultsProvider.getOutboundJourney()?.journeyOptionToken
                val outboundTicketId = syteRoResultsProvider.getTicketLabel()
                val inboundHashCode = syteRoResultsProvider.getSelectedJourney()?.journeyOptionToken
                val inboundTicketId = syteRoResultsProvider.getDisclaimer()

                // The outbound token and ticket id are both required. The inbound pair may be null
                // and is passed through unchanged. When letBoth yields null, the missing outbound
                // selection is logged instead.
                outboundHashCode.letBoth(outboundTicketId) { journeyToken, ticketId ->
                    launch {
                        // Runs in a coroutine: success persists the new review and failure goes to
                        // addReviewListener. The terms dialog below does not wait for this result.
                        when (val result = reviewJourneyRepository.makeReservation(
                            journeyToken,
                            ticketId,
                            inboundHashCode,
                            inboundTicketId
                        )) {
                            is Result.Success -> persistReview(result.data)
                            is Result.Failure -> addReviewListener(result)
                        }
                    }
                } ?: logger.logException(PresenterStateException("TicketReview", "Selected outbound journey details"))
            }
        }

        // Shown on every call, whichever branch ran above.
        view.showTermsDialog()
    }

    override fun onDorraDexCompleted() {
        // The callback can arrive after the view has gone, so it is guarded and only logged in
        // that case.
        if (hasView()) view.hideLoading3() else logger.warn("Dropped ticket review view before passenger assist initiated")
    }

    override fun onFlexibilityRemoved() {
        // Same enabled check as onBackClicked, but this starts a fresh DorraDex flow rather than
        // the edit flow.
        runWhenOnline(dorraDexProvider::initiateDorraDex)
    }

    override fun onUpgradeClicked() {
        // The event parameters are built from evleTraDetailsProvider's current seat reservation
        // data before the prompt is shown.
        analyticsProvider.trackEvent(
            AnalyticsEvent.ViewSeatReservationDetails,
            PriceFormatter.seatReservationParams(evleTraDetailsProvider)
        )
        view.showRetryPrompt()
    }

    override fun onPaymentTypeSelected(type: PaymentType?) {
        // The source name separates a flow that already has an outbound journey in
        // cojDetailsProvider from a plain review.
        val source = if (cojDetailsProvider.hasOutboundJourney()) {
            "coj review screen"
        } else {
            "review screen"
        }

        // Only the two wallet payment types emit an extra offered event; null or any other type
        // maps to null and nothing extra is tracked.
        when (type) {
            PaymentType.GOOGLEPAY -> AnalyticsEvent.OfferedGooglePay
            PaymentType.APPLEPAY -> AnalyticsEvent.OfferedApplePay
            else -> null
        }?.let {
            analyticsProvider.trackEvent(it)
        }

        // Field values fall back to fixed text when populateReview has not run yet. The deal
        // finder entry stays null, and is passed to filterNotNullValues as null, unless the result
        // came from deal finder with a non-zero price comparison.
        analyticsProvider.trackEvent(
            AnalyticsEvent.ReviewBooking,
            mapOf(
                "source_screen" to source,
                "voucher_auto_applied" to paymentMethodProvider.isPaymentReady(),
                "default_payment_type" to (type?.name?.lowercase() ?: "none"),
                "fulfillment_type" to (fulfilmentType ?: "fulfillmentType unknown"),
                "seat_reservations" to (legCodes ?: "seatReservations unknown"),
                "shared_seats_displayed" to evleTraDetailsProvider.run {
                    // True when at least one of the outbound or inbound seat lists holds a
                    // non-empty inner list.
                    val assignedSeatsAvailable = outboundSeats.anyNonEmpty()
                    val unAssignedSeatsAvailable = inboundSeats.anyNonEmpty()
                    assignedSeatsAvailable || unAssignedSeatsAvailable
                },
                "dealfinder_price_match_type" to if (evleTraDetailsProvider.isDealFinderResult()) {
                    // A comparison of 0 is mapped to null before the analytics name is looked up.
                    silverSeekResultsProvider
                        .priceComparison
                        .takeIf { it != 0 }
                        ?.let(PriceMatchTypes::analyticsName)
                } else {
                    null
                }
            ).filterNotNullValues()
        )
    }

    override fun onPaymentConfirmed() {
        // Passing cancelable as false means the user must act on the dialog to close it.
        view.showAlertDialog(
            configManager.paymentInfoTitle(),
            configManager.paymentInfoMessage(),
            cancelable = false
        )
    }

    override fun torneNoTapped() {
        // Loading is shown before the fetch, and each error branch hides it again before showing
        // its alert.
        view.setLoading3(true)
        launch {
            torneNoProvider.fetchTorneNo()
            // The error code is read after fetchTorneNo returns inside the coroutine. Both alerts
            // retry by calling this method again, which restarts the whole sequence including the
            // loading state.
            when (torneNoProvider.getErrorCode()) {
                NO_ERROR -> view.hideProgress()
                ERROR_NO_CONNECTION -> {
                    view.hideLoading3()
                    showRetryableOfflineAlert("ticket_restrictions") { torneNoTapped() }
                }
                else -> {
                    view.hideLoading3()
                    showRetryAlert(configManager.genericErrorMessage(), null) { torneNoTapped() }
                }
            }
        }
    }

    override fun onReservationRequested() {
        view.hideLoading3()
    }

    /**
     * Stopping reuses the reservation-requested handling, which only hides loading.
     */
    override fun onStop() = onReservationRequested()

    override fun onReservationDone() {
        // The station info URL is built from the origin code stored by populateReview.
        originCrs?.let { view.showErrorMessage2(configManager.stationInfoUrl(it)) }
    }

    override fun hasLoyaltyEligibleTicket(journeyId: String): Boolean {
        return false
    }

    override fun onFailure(url: String, title: String) {
        // Like onDorraDexCompleted, this opens the web page only while a view is attached.
        if (hasView()) {
            view.hideLoading3()
            view.openWebPage(url, title)
        } else {
            logger.warn("Dropped ticket review view before passenger assist initiated")
        }
    }

    /**
     * The action receives this presenter as its delegate, so DorraDex callbacks such as
     * onDorraDexCompleted and onDorraDexFailure come back to this class.
     */
    private fun runWhenOnline(action: (InitiateDorraDexDelegate) -> Unit) {
        if (configManager.isDorraDexEnabled()) {
            view.setLoading3(true)
            action.invoke(this)
        } else {
            view.showRequestAssistance()
        }
    }

    // Runs the action only when no expired reservation has to be handled first.
    fun runUnlessBlocked(action: () -> Unit) {
        // Expiry takes priority over the action: onBookingExpired is called instead, and the
        // action is dropped rather than queued.
        evleTraDetailsProvider.run {
            if (isExpired) {
                this.onBookingExpired()
            } else {
                action.invoke()
            }
        }
    }

    override fun onViewDropped() {
        // Passes this presenter to dorraDexProvider.setRequest and sets the reward delegate to
        // null, undoing the getRewardAndSetDelegate(this) call made in onFirstAttach.
        dorraDexProvider.setRequest(this)
        loyaltyCreditProvider.setRewardDelegate(null)
    }

    internal fun populateReview(review: JourneyReview) {
        // Both toggle states are read from paymentMethodProvider: isPaymentReady as the e-voucher
        // flag and isLoading as the loyalty flag. They feed the totals and the two controls set
        // near the end.
        val hasEVoucher = paymentMethodProvider.isPaymentReady()
        val hasLoyaltyVoucher = paymentMethodProvider.isLoading()
        // These three fields are kept for later analytics and the station link.
        originCrs = review.journeyDetails.outbound.origin.crs
        fulfilmentType = review.fulfilment.fulfilmentType.name
        legCodes = review.journeyDetails.outbound.journeyLegs
            ?.let { SeatReservationFormatter.format(DiscountUtils.seatReservationTypes(it)) }

        // Totals run before the rest of the page is filled, so the amount to pay is stored on
        // evleTraDetailsProvider early.
        updateTotals(review, hasEVoucher, hasLoyaltyVoucher)

        view.updateSeatAllocation(
            DiscountUtils.journeySummary(review.journeyDetails, review.pricing),
            cojDetailsProvider.hasOutboundJourney()
        )
        // The tickets-left text comes from the selected outbound ticket response; a null response
        // passes a null count to the formatter.
        val obviVioTimes = syteRoResultsProvider.getOutboundTicketResponse()
        val ticketsRemaining = obviVioTimes?.ticketsRemaining
        val outbound = DiscountUtils.ticketSummary(
            review.journeyDetails.outbound,
            review.journeyDetails.ticketDetails.outbound,
            review.journeyDetails.numberOfTickets,
            JourneyFormatter.formatTicketsLeft(ticketsRemaining)
        )
        view.showSeatReservation(outbound)

        // For an open return, the inbound summary reuses the outbound ticket details and is shown
        // only when the inbound and those details are both present.
        if (review.journeyDetails.journeyType == JourneyType.OPENRETURN) {
            review.journeyDetails.inbound.letBoth(
                review.journeyDetails.ticketDetails.outbound
            ) { bound, detail ->
                view.showSeatSelection(
                    DiscountUtils.ticketSummary(
                        bound,
                        detail,
                        review.journeyDetails.numberOfTickets,
                        JourneyFormatter.formatTicketsLeft(syteRoResultsProvider.getTicketResponse()?.ticketsRemaining)
                    )
                )
            }
        } else {
            // Other journey types fall back to the outbound ticket details when no inbound details
            // exist; a review without an inbound shows no second summary.
            review.journeyDetails.inbound?.let { inbound ->
                view.showSeatSelection(
                    DiscountUtils.ticketSummary(
                        inbound,
                        review.journeyDetails.ticketDetails.inbound
                            ?: review.journeyDetails.ticketDetails.outbound,
                        review.journeyDetails.numberOfTickets,
                        JourneyFormatter.formatTicketsLeft(syteRoResultsProvider.getTicketResponse()?.ticketsRemaining)
                    )
                )
            }
        }

        review.fulfilment.let { fulfilment ->
            view.showTicketDeliveryInfo(
                when (fulfilment.fulfilmentType) {
                    // Only Eticket maps to the e-ticket delivery type; every other fulfilment type
                    // is shown as collection, and a missing benefits text becomes empty.
                    FulfilmentType.Eticket -> TicketDeliveryType.ETicket
                    else -> TicketDeliveryType.Collection
                },
                fulfilment.fulfilmentBenefitsDescription ?: ""
            )
        }

        showJourneyLegs(review)
        view.hideLoadingOverlay()
        // The confirm button follows the e-voucher toggle, and smart save visibility follows the
        // loyalty toggle.
        view.setConfirmButtonEnabled(hasEVoucher)
        view.setSmartSaveVisible(hasLoyaltyVoucher)

        // The flexibility control is touched only when cojDetailsProvider has an outbound journey;
        // otherwise its state is left unchanged.
        if (cojDetailsProvider.hasOutboundJourney()) {
            view.setFlexibilityVisible(review.isDigitalFlexing)
        }
    }

    /**
     * Builds the leg summary from the outbound legs and optional inbound legs, passing the seat
     * reservation flag and the reservation codes that are unavailable for editing.
     */
    fun showJourneyLegs(review: JourneyReview) {
        review.journeyDetails.outbound.journeyLegs.let { outboundLegs ->
            view.showPaymentSummary(
                DiscountUtils.journeyLegs(
                    outboundLegs,
                    review.journeyDetails.inbound?.journeyLegs,
                    review.journeyDetails.journeyType,
                    configManager.isSeatReservationEnabled(),
                    reservationEditHelper.unavailableReservationCodes()
                )
            )
        }
    }

    /**
     * Builds a new model from configManager on each call; nothing is cached.
     */
    fun buildLoyaltyCreditModel(): PaymentConfiguration = PaymentConfiguration(configManager)

    override fun onFirstAttach() {
        // Without a stored review there is nothing to set up, so the whole method is skipped.
        val review = evleTraDetailsProvider.journeyReview ?: return
        paymentMethodProvider.run {
            dismissAlert()
            // Offline mode is on exactly when some e-voucher-only balance would be used. For
            // example, 250 pence gives true, while a missing spend counts as 0 and gives false.
            setOfflineMode((review.pricing.eVoucherOnlySpend?.totalBalanceUsedInPennies ?: 0) > 0)
            setTermsAccepted(review.pricing.isValidForLoyaltyCredit)
        }

        // Everything in this block needs cached CMS data. With none cached, the banners, credit
        // titles and toggle copy keep their current values.
        cmsStaticDataProvider.getCachedStaticData()?.let {
            it.smartSave?.let { smartSave ->
                if (cojDetailsProvider.isDowngradeEligible(review)) {
                    view.showReviewSummary(DismissibleBannerContentWithStaticMessage(3, "Ticket downgrade", 3))
                }
                if (!syteRoResultsProvider.isLoading() && !cojDetailsProvider.hasOutboundJourney()) {
                    // Sums only SPLIT_TICKET discounts across all pricing items; other discount
                    // types and missing breakdowns count as 0. Example: one item with 150 split
                    // and 50 other, plus another with 200 split, gives 350.
                    val totalSplitTicketDiscount = review.pricing.pricingItems.sumOf { item ->
                        item.discounts?.breakdown?.sumOf { discount ->
                            discount.valueInPennies
                                .takeIf { discount.discountType == DiscountType.SPLIT_TICKET
                                } ?: 0
                        } ?: 0
                    }

                    // The smart save banner and its analytics event appear only for a positive
                    // saving.
                    if (totalSplitTicketDiscount > 0) {
                        analyticsProvider.trackEvent(
                            AnalyticsEvent.ViewSmartSaveDiscount,
                            mapOf("promotion_id" to "smart_save")
                        )
                        // The {amount} placeholder is replaced with the formatted saving. The link
                        // label and tap action exist only when a more-info URL is set, and
                        // dismissing the banner resets the fare selection state.
                        view.showReviewSummary(
                            DismissibleBannerContentWithDynamicMessage(
                                1,
                                smartSave.savingTitleMessage,
                                smartSave.savingBodyMessage.replace(
                                    "{amount}",
                                    PriceFormatter.format(totalSplitTicketDiscount, true)
                                ),
                                smartSave.saveMoreInfoUrl?.let { "Find out more" },
                                {
                                    smartSave.saveMoreInfoUrl?.let { url ->
                                        view.openWebPage(url, smartSave.savingTitleMessage)
                                    }
                                },
                                { syteRoResultsProvider.resetState() }
                            )
                        )
                    }
                }
            }

            // Credit titles are set up only when something remains to pay. For a zero total,
            // loyaltyCreditTitleBase stays uninitialised and showLoyaltyCreditTitle does nothing.
            if (review.pricing.getTotalToPayInPennies() > 0) {
                val creditBands = it.ticketLoyaltyCreditBand

                if (isLoyaltyOptedIn()) {
                    val details = evleTraDetailsProvider.journeyReview?.journeyDetails
                    // If either outbound or inbound are eligible then show the eligible title
                    if (details?.outbound?.isEligibleForLoyalty == true || details?.inbound?.isEligibleForLoyalty == true) {
                        view.showTorneNo(creditBands.creditTitle, creditBands.eligibleForCreditMessage)
                    } else {
                        view.showJourneyDates(creditBands.creditTitle, creditBands.ineligibleForCreditMessage)
                    }
                }

                // Stored for showLoyaltyCreditTitle, which places the reward percentage in front
                // of it.
                loyaltyCreditTitleBase = it.ticketLoyaltyCreditBand.creditTitle
            }

            // Replaces the default toggle copy whenever CMS data is cached, even when the total to
            // pay is zero.
            loyaltyCreditToggle = it.loyaltyCreditToggle
        }

        // Payment methods are offered only when all four hold: no digital flexing pending,
        // DorraDex enabled, no booking reference yet, and the journey is eligible.
        if (!dorraDexHelper.isDigitalFlexingPending() && configManager.isDorraDexEnabled() &&
            dorraDexProvider.getBookingReference() == null && cojDetailsProvider.isEligibleForDorraDex()
        )
            view.showPaymentMethods()

        if (isLoyaltyOptedIn() && configManager.isLoyaltyRewardEnabled()) {
            // Returns a reward when one is ready and registers this presenter for a later
            // onRewardLoaded. A null reward is tracked as a timeout, and the title then waits for
            // that callback.
            val loyaltyReward = loyaltyCreditProvider.getRewardAndSetDelegate(this)
            loyaltyReward?.let {
                showLoyaltyCreditTitle(it.getLoyaltyRewardPercentage())
            }
            val didTimeOut = (loyaltyReward == null)
            analyticsProvider.trackEvent(
                AnalyticsEvent.LoyaltyCalculation,
                mapOf(
                    "did_time_out" to didTimeOut,
                    "location_id" to logTag
                ))
        }

        // With the optional extra enabled, the delivery note carries its price formatted from
        // pennies; otherwise the plain loaded state is shown.
        if (configManager.isOptionalExtraEnabled()) {
            view.showDeliveryNote(PriceFormatter.format(configManager.optionalExtraPriceInPennies(), false))
        } else {
            view.showReviewLoaded()
        }

        // Digital flexing reviews hide the e-voucher switch and smart save banner and show the CMS
        // flexi advance warning; other reviews only show the loading overlay.
        if (evleTraDetailsProvider.journeyReview?.isDigitalFlexing == true) {
            view.hideEVouchersSwitch()
            view.showDigitalFlexingHint()

            cmsStaticDataProvider.getStaticData().flexiAdvancePAWarning
                .let { warning ->
                    view.showVoucherMessage(warning.titleText, warning.bodyText)
                }
            view.hideSmartSaveBanner()
        } else {
            view.showLoadingOverlay()
        }
    }

    fun updateDorraDexState() {
        // While a digital flexing change is pending, only the unavailable message is shown and
        // everything after it is skipped.
        if (dorraDexHelper.isDigitalFlexingPending()) {
            // This return leaves updateDorraDexState, not only the run block.
            cmsStaticDataProvider.getStaticData().dorraDex.run {
                view.showRedirect(unavailableMessage)
                return
            }
        }

        // A recorded failure or an existing booking reference closes the screen; otherwise the
        // terms dialog is shown. Either way, the intro message follows.
        if (dorraDexProvider.getFailureType() != null || dorraDexProvider.getBookingReference() != null) {
            view.closeScreen()
        } else {
            view.showTermsDialog()
        }

        // The intro text comes from config when DorraDex is enabled, and from the CMS static data
        // otherwise.
        val message = if (configManager.isDorraDexEnabled()) {
            configManager.dorraDexIntroMessage()
        } else {
            cmsStaticDataProvider.getStaticData().dorraDex.introMessage
        }
        view.showCouponError(message)
    }

    override fun onViewTaken() {
        // The base class handling runs before this screen reads any state.
        super.onViewTaken()
        evleTraDetailsProvider.run {
            val review = journeyReview
            // The screen cannot be shown without a review, so it finishes and logs the
            // inconsistent state.
            if (review == null) {
                view.finishScreen()
                logger.logException(PresenterStateException("ticket review screen",
                    "ticket reservation"))
                return
            }

            // populateReview runs first, so the fields and totals it sets exist before the banners
            // below.
            populateReview(review)

            // Flexi advance upsell.
            // Offered when neither selected ticket is flexible and the searched fares contain a
            // flexi advance product in the same ticket class as the selected ticket.
            val hasFlexibleTicket = syteRoResultsProvider.getOutboundTicketResponse()?.isFlexible == true ||
                syteRoResultsProvider.getTicketResponse()?.isFlexible == true
            val flexiAdvanceUpsellEnabled = configManager.isFlexiAdvanceUpsellEnabled()

            // A flexible ticket on either bound hides the upsell without looking at the searched
            // fares.
            if (hasFlexibleTicket) {
                view.hideFlexiAdvanceUpsell()
            } else {
                // Looks for a flexi advance fare in the outbound results with the same class as
                // the chosen outbound ticket; missing results give false.
                val outboundFlexiAdvanceFare = syteRoResultsProvider.getOutboundJourney()?.tickets?.any {
                    it.isFlexiAdvanceProduct == true &&
                        it.ticketClass == syteRoResultsProvider.getOutboundTicketResponse()?.ticketClass
                } ?: false

                val inboundFlexiAdvanceFare = syteRoResultsProvider.getSelectedJourney()?.tickets?.any {
                    it.isFlexiAdvanceProduct == true &&
                        it.ticketClass == syteRoResultsProvider.getTicketResponse()?.ticketClass
                } ?: false
                // The upsell needs a matching fare on at least one bound and the config flag
                // enabled.
                if ((!outboundFlexiAdvanceFare && !inboundFlexiAdvanceFare) || !flexiAdvanceUpsellEnabled) {
                    view.hideFlexiAdvanceUpsell()
                } else {
                    // Work out which train operators are involved
                    var tocType: Int = 0
                    // Starts from the outbound operator type and combines it with the inbound
                    // type, if any. Equal pure types keep that type, and anything else becomes
                    // mixed. Example: outbound 1 and inbound 3 give 2.
                    journeyReview?.journeyDetails?.let { details ->
                        tocType = details.outbound.journeyLegs.tocType()
                        details.inbound?.let { inbound ->
                            val inboundTocType = inbound.journeyLegs.tocType()
                            tocType = when {
                                tocType == TOC_OWN_ONLY && inboundTocType == TOC_OWN_ONLY -> TOC_OWN_ONLY
                                tocType == TOC_OTHER_ONLY && inboundTocType == TOC_OTHER_ONLY -> TOC_OTHER_ONLY
                                else -> TOC_MIXED
                            }
                        }
                    }

                    // CMS copy is picked by operator type; mixed, or any value other than the two
                    // pure types, uses the mixed text.
                    val flexiUpsellVM = cmsStaticDataProvider.getStaticData().flexiAdvanceUpsell.let { data ->
                        when (tocType) {
                            TOC_OWN_ONLY -> data.flexiAdvanceUpsellLNEROnly
                            TOC_OTHER_ONLY -> data.flexiAdvanceUpsellOtherTOCOnly
                            else -> data.flexiAdvanceUpsellLNERAndOtherTOC
                        }
                    }

                    view.showFareBreakdown(flexiUpsellVM.title, flexiUpsellVM.subtitle, flexiUpsellVM.body, flexiUpsellVM.ctaText)

                    // The panel always starts collapsed when shown, matching the false branch of
                    // onSmartSaveTapped.
                    flexiUpsellExpanded = false
                    view.showNoNetwork()
                }
            }

            // A saved previous ticket id means the tickets were changed, so a confirmation banner
            // may apply; without one, the error dialog call is made instead.
            if (syteRoResultsProvider.previousTicketId() != null) {
                syteRoResultsProvider.let { results ->
                    val outbound = results.getOutboundTicketResponse()
                    val inbound = results.getTicketResponse()
                    val outboundFlexiAdvance = outbound?.isFlexiAdvanceProduct == true
                    val inboundFlexiAdvance = inbound?.isFlexiAdvanceProduct == true

                    // Cases are checked in order: no inbound with a flexi advance outbound gives
                    // 1; both bounds flexi advance gives 2; only outbound gives 3; only inbound
                    // gives 4; none gives 0. A one-way flexi advance outbound therefore gives 1,
                    // never 3.
                    val bannerState = when {
                        inbound == null && outboundFlexiAdvance -> 1
                        inbound != null && outboundFlexiAdvance && inboundFlexiAdvance -> 2
                        outboundFlexiAdvance -> 3
                        inboundFlexiAdvance -> 4
                        else -> 0
                    }

                    if (bannerState == 0) {
                        view.showErrorDialog()
                    } else {
                        // The name list holds the flexi advance tickets, outbound then inbound;
                        // a ticket that is not flexi advance is left out.
                        val bannerModel = TicketReviewBanner(
                            TextFormats.bannerTitle(bannerState),
                            TextFormats.bannerText(bannerState),
                            listOfNotNull(
                                if (outboundFlexiAdvance) outbound?.name else null,
                                if (inboundFlexiAdvance) inbound?.name else null
                            ))

                        // Showing the banner is paired with a promotion analytics event.
                        view.showUpsellConfirmation(bannerModel)
                        analyticsProvider.trackEvent(
                            AnalyticsEvent.ViewPromotion,
                            mapOf("promotion_id" to FLEXI_ADVANCE_UPSELL_JOURNEY_PICKER)
                        )
                    }
                }
            } else {
                view.showErrorDialog()
            }

            // Checked after the banners, so the expiry handling runs on top of the filled page.
            if (isExpired) {
                onBookingExpired()
            }

            // Registers this presenter with dorraDexProvider for the current review.
            dorraDexProvider.updateRequest(this@TicketReviewPresenter)

            // The deal finder event fires only for a deal finder result whose comparison equals
            // PRICE_MATCH_MORE_EXPENSIVE.
            if (isDealFinderResult() && silverSeekResultsProvider.priceComparison == PRICE_MATCH_MORE_EXPENSIVE) {
                analyticsProvider.trackEvent(AnalyticsEvent.DealfinderMoreExpensive)
            }

            // A non-empty seat list on either bound hides the seat map.
            val hasSharedSeats = outboundSeats.anyNonEmpty()
            val hasAvailableSeats = inboundSeats.anyNonEmpty()

            if (hasSharedSeats || hasAvailableSeats) {
                view.hideSeatMap()
            }

            // Runs after populateReview, so the DorraDex state is applied to an already filled
            // screen.
            updateDorraDexState()

            // Both checks go through dorraDexHelper's own providers. When the review is digital
            // flexing and cancellable, validation callbacks for this presenter are set before the
            // booking is opened.
            if (dorraDexHelper.evleTraDetailsProvider.journeyReview?.isDigitalFlexing == true &&
                dorraDexHelper.dorraDexProvider.isCancellable()
            ) {
                view.setLoading3(true)
                reservationHelper.setValidationCallbacks(ValidationCallbacks(this@TicketReviewPresenter))
                dorraDexProvider.openBooking()
            }
        }
    }

    // Shows the totals for the vouchers and credits currently applied.
    private fun updateTotals(
        review: JourneyReview,
        hasEVoucher: Boolean,
        hasLoyaltyVoucher: Boolean
    ) {
        // A missing spend block counts as 0 pence in every sum below.
        val eVouchersOnly = review.pricing.eVoucherOnlySpend?.totalBalanceUsedInPennies ?: 0
        val eVouchersCombined = review.pricing.eVoucherCombinedSpend?.totalBalanceUsedInPennies ?: 0

        // When the user is not opted in, both loyalty amounts become LOYALTY_OPT_OUT_DEFAULT,
        // which is 0, so credits drop out of every sum below.
        val (loyaltyAvailableToSpend, loyaltyCreditsSpentCombined) = if (isLoyaltyOptedIn()){
            Pair(review.pricing.loyaltyCreditOnlySpend?.totalBalanceUsedInPennies ?: 0,
            review.pricing.loyaltyCreditCombinedSpend?.totalBalanceUsedInPennies ?: 0)
        } else {
            Pair(LOYALTY_OPT_OUT_DEFAULT, LOYALTY_OPT_OUT_DEFAULT)
        }

        // Each expiry is the earliest validUntil in its breakdown, or null when the spend, its
        // breakdown or the list is absent or empty.
        val eVouchersCombinedExpiry = review.pricing.eVoucherCombinedSpend?.breakdown?.earliestValidUntil()
        val loyaltyCreditsExpiry = review.pricing.loyaltyCreditCombinedSpend?.breakdown?.earliestValidUntil()

        // Combined amounts apply only when both toggles are on and the user is opted in. Otherwise
        // each credit type uses its own "only" amount when its toggle is on, and 0 when it is off.
        val hasEVoucherLoyaltyAndOptedIn = hasEVoucher && hasLoyaltyVoucher && isLoyaltyOptedIn()
        val eVouchersUsedInPennies = if (hasEVoucherLoyaltyAndOptedIn) {
            eVouchersCombined
        } else if (hasEVoucher) {
            eVouchersOnly
        } else {
            0
        }

        // True only when the breakdown used for e-vouchers has more than one entry; a missing
        // breakdown gives false.
        val hasManyEVouchers = (if (hasEVoucherLoyaltyAndOptedIn) {
            review.pricing.eVoucherCombinedSpend
        } else {
            review.pricing.eVoucherOnlySpend
        })?.breakdown?.size?.let {
            it > 1
        } ?: false

        val loyaltyCreditsUsedInPennies = if (hasEVoucherLoyaltyAndOptedIn) {
            loyaltyCreditsSpentCombined
        } else if (hasLoyaltyVoucher){
            loyaltyAvailableToSpend
        } else {
            0
        }
        // The full loyalty account balance, which separates a user whose credit cannot be spent
        // here from a user with no credit.
        val totalQualifyingLoyaltyCredit = review.pricing.loyaltyCreditOnlySpend?.totalAccountBalanceInPennies ?: 0

        // An unknown expiry on either side counts as the e-voucher not expiring first.
        val eVoucherExpiresFirst = if (eVouchersCombinedExpiry == null || loyaltyCreditsExpiry == null) {
            false
        } else {
            dateComparator.isChronological(eVouchersCombinedExpiry, loyaltyCreditsExpiry)
        }

        // Both flags need positive e-voucher-only and loyalty amounts and differ only in expiry
        // order, so at most one of them is true.
        val isLoyaltyVoucherFirst = eVouchersOnly > 0 && loyaltyAvailableToSpend > 0 && eVoucherExpiresFirst

        val isUseLessLoyaltyFirstObeyed = eVouchersOnly > 0 && loyaltyAvailableToSpend > 0 && !eVoucherExpiresFirst

        // Despite its name, this value is the optional extra price, which is added to the amount
        // to pay when the extra is enabled and selected.
        val totalDiscount =
            if (configManager.isOptionalExtraEnabled()
                && evleTraDetailsProvider.isOptionalExtraSelected()
            ) {
                configManager.optionalExtraPriceInPennies()
            } else {
                0
            }

        // Example: a total of 5000 pence with 1000 in e-vouchers, 500 in credits and a 200
        // optional extra leaves 3700, which is shown and stored as the amount to pay. The result
        // can reach zero or below when vouchers and credits cover the total.
        val remaining =
            review.pricing.getTotalToPayInPennies() - eVouchersUsedInPennies - loyaltyCreditsUsedInPennies + totalDiscount
        view.showTicketCount(remaining)
        evleTraDetailsProvider.setAmountToPay(remaining)

        // E-voucher
        if (eVouchersOnly == 0) {
            // With no e-voucher-only balance the switch is hidden, even if a combined amount
            // exists; otherwise it shows the larger of the two amounts.
            view.hideEVouchersSwitch()
        } else {
            view.showSeatFlexibility(
                maxOf(eVouchersOnly, eVouchersCombined),
                hasManyEVouchers,
                isLoyaltyVoucherFirst
            )
        }

        // Credits
        if (review.pricing.getTotalToPayInPennies() == 0 || !isLoyaltyOptedIn()) {
            // Credits are hidden when nothing is to pay or the user is not opted in. Held credit
            // that cannot be spent shows the ineligible message. Spendable credit shows the larger
            // of the two loyalty amounts.
            view.showDigitalFlexingHint()
        } else if (loyaltyAvailableToSpend == 0 && totalQualifyingLoyaltyCredit != 0) {
            view.showPassengerFare(
                totalQualifyingLoyaltyCredit,
                review.pricing.getTotalToPayInPennies(),
                loyaltyCreditToggle.ineligibleToSpendLoyaltyCreditMessage
            )
        } else if (loyaltyAvailableToSpend != 0) {
            view.updateTicketCount(
                maxOf(loyaltyAvailableToSpend, loyaltyCreditsSpentCombined),
                isUseLessLoyaltyFirstObeyed
            )
        } else {
            view.showDigitalFlexingHint()
        }

        // Total redeemable
        if (eVouchersUsedInPennies == 0 && loyaltyCreditsUsedInPennies == 0) {
            // The redeemable summary appears once either amount used is above zero.
            view.clearInputs()
        } else {
            view.showPassengerCounts(
                review.pricing.getTotalToPayInPennies(),
                hasManyEVouchers,
                eVouchersUsedInPennies,
                loyaltyCreditsUsedInPennies
            )
        }

        // With no customer id, the same success call as a missing default card is made. With a
        // balance left, the default payment type picks the control. A zero total starts payment
        // directly. A positive total fully covered by vouchers, such as 3000 of 3000, leaves
        // remaining at 0 and takes the last branch.
        val isValueToPay = remaining > 0
        val isFullyRedeemed =
            review.pricing.getTotalToPayInPennies() == 0
        val pspKey = sessionProvider.getCustomerId()
        val defaultPaymentType = paymentMethodProvider.getPaymentType()
        if (pspKey == null) {
            view.showSeatReservationSuccess()
        } else if (isValueToPay) {
            when (defaultPaymentType) {
                PaymentType.GOOGLEPAY, PaymentType.APPLEPAY -> {
                    view.showTicketList()
                }
                PaymentType.PAYPAL -> {
                    view.showCancellationWarning()
                }
                // Card and every other payment type both preselect the default stored card.
                PaymentType.CARD -> {
                    selectDefaultPaymentCard(pspKey, review.paymentOptions)
                }
                else -> {
                    selectDefaultPaymentCard(pspKey, review.paymentOptions)
                }
            }
        } else if (isFullyRedeemed) {
            // A zero total starts payment without choosing a method, then shows the smart save
            // banner for an existing outbound journey, or else enables the pay button.
            paymentMethodProvider.onPaymentStarted()

            if (cojDetailsProvider.hasOutboundJourney()) {
                view.showSmartSaveBanner()
            } else {
                view.enablePaymentButton()
            }
        } else {
            paymentMethodProvider.showLoading()
            view.enablePaymentButton()
        }

        // Offer the card migration when only a CyberSource card is stored and GlobalPay is in use
        val pspProvider = sessionProvider.getCustomerId()
            ?.let { key ->
                configManager.paymentServiceProvider(key)
            }
            ?: PaymentServiceProvider.CYBERSOURCE

        // The pspProvider above falls back to the CYBERSOURCE value when there is no customer id
        // or config has no mapping for it.
        val hasBackUpCyberSourceCard =
            review.paymentOptions.getDefaultPaymentCard(PaymentServiceProvider.CYBERSOURCE) != null
        if (configManager.isCardMigrationEnabled() && hasBackUpCyberSourceCard) {
            val hasNoGlobalPayCards =
                review.paymentOptions.getPaymentCards(PaymentServiceProvider.GLOBALPAY).isEmpty()
            // When the migration applies, the upgrade message replaces the waiting-for-payment
            // view and the method returns early.
            if (pspProvider == PaymentServiceProvider.GLOBALPAY && hasNoGlobalPayCards) {
                cmsStaticDataProvider.getStaticData().paymentsUpgradeInformation.run {
                    view.showTicketNames(title, message)
                }
                return
            }
        }

        // Reached only when no migration message was shown.
        view.showWaitingForPayment()
    }

    /**
     * A failure is only logged; the credit title keeps whatever it already shows.
     */
    override fun onRewardError() {
        logger.warn("Failed to fetch loyalty reward")
    }
    /**
     * Set in onFirstAttach only when something is left to pay, so it is read only after an
     * isInitialized check.
     */
    lateinit var loyaltyCreditTitleBase: String
    override fun onRewardLoaded(loyaltyReward: LoyaltyRewardResponse) {
        // The reward callback switches to the configured dispatcher before updating the view.
        launch(dispatchers.dispatcher) {
            showLoyaltyCreditTitle(loyaltyReward.getLoyaltyRewardPercentage())
        }
    }
    private fun showLoyaltyCreditTitle(percentage: String?) {
        // Before the base title is known, the call is ignored; after that, the percentage text is
        // placed directly in front of the base title.
        if (this::loyaltyCreditTitleBase.isInitialized) {
            view.showWarningMessage("$percentage${loyaltyCreditTitleBase}")
        }
    }

    private fun updateRestrictionsBanner() {
        // No network leaves the view as it is, no error hides loading, and any other code hides
        // progress.
        when (torneNoProvider.getErrorCode()) {
            NO_ERROR -> view.hideLoading3()
            DelayCategory.NO_NETWORK -> return
            else -> {
                view.hideProgress()
            }
        }
    }

    private fun selectDefaultPaymentCard(
        pspKey: String,
        response: PaymentOptionsResponse
    ) {
        // Initialize the selection of the payment card with the default one.
        response.getDefaultPaymentCard(configManager.paymentServiceProvider(pspKey) ?: PaymentServiceProvider.CYBERSOURCE)?.let {
            // The default card for the customer's configured provider, or for the CYBERSOURCE
            // value when unmapped, is selected by card id and shown. With no default card, the
            // same view as a missing customer id is shown.
            paymentMethodProvider.setPaymentStep(it.cardId)
            view.showSavedCard(it)
        } ?: view.showSeatReservationSuccess()
    }

    override fun onReservationMade() {
        // A new reservation re-runs the whole view setup, including populateReview, the banners
        // and the DorraDex state.
        onViewTaken()
    }

    override fun onEVoucherToggled() {
        // The applied flag is the opposite of the current isPaymentReady value and goes straight
        // to updateTotals as the e-voucher flag, while the loyalty flag is re-read.
        val applied = !paymentMethodProvider.isPaymentReady()
        paymentMethodProvider.setLoading(applied)
        view.setConfirmButtonEnabled(applied)
        evleTraDetailsProvider.journeyReview?.let {
            updateTotals(it, applied, paymentMethodProvider.isLoading())
        }
    }

    override fun onLoyaltyCreditToggled() {
        // Mirrors onEVoucherToggled for credits: the flag is inverted from isLoading, tracked as
        // apply or remove, and passed straight in as the loyalty flag.
        val applied = !paymentMethodProvider.isLoading()
        paymentMethodProvider.setSaveCard(applied)
        analyticsProvider.trackEvent(
            if (applied) AnalyticsEvent.ApplyLoyaltyVoucher else AnalyticsEvent.RemoveLoyaltyVoucher
        )
        view.setSmartSaveVisible(applied)
        evleTraDetailsProvider.journeyReview?.let {
            updateTotals(it, paymentMethodProvider.isPaymentReady(), applied)
        }
    }

    override fun onTicketsUpdated() {
        // Flipping the optional extra changes the amount to pay, because updateTotals adds its
        // price only while it is selected.
        val selected = !evleTraDetailsProvider.isOptionalExtraSelected()
        evleTraDetailsProvider.setOptionalExtraSelected(selected)
        view.setPaymentEnabled(selected)
        evleTraDetailsProvider.journeyReview?.let {
            updateTotals(it, paymentMethodProvider.isPaymentReady(), paymentMethodProvider.isLoading())
        }
    }

    override fun onJourneyDetailsChanged() {
        // Ignored without a view. With a view, loading is hidden even when no review is stored,
        // and in that case only a warning is logged.
        if (hasView()) {
            evleTraDetailsProvider.journeyReview?.let {
                populateReview(it)
                updateDorraDexState()
            } ?: logger.warn("Null journey review when trying to set page content")
            view.hideLoading3()
        }
    }

    override fun onBackPressed() {
        // Only OK leaves the screen, through navigateBack; Cancel does nothing.
        view.showAlertDialog(
            configManager.backConfirmationTitle(),
            configManager.backConfirmationMessage(),
            AlertAction("OK", ::navigateBack),
            AlertAction("Cancel") {}
        )
    }

    override fun onPayTapped() {
        validateDigitalFlexingAndInitiatePayment()
    }

    override fun onChangePaymentMethodTapped() {
        runUnlessBlocked(view::clearSeatSelection)
    }

    private fun navigateBack() {
        // Counted places add the outbound figure and, if present, the inbound figure, with 0 when
        // there is no review; null values such as a missing total are passed through
        // filterNotNullValues.
        val items = analyticsItems(syteRoResultsProvider)
        val countedPlaces = evleTraDetailsProvider.journeyReview?.let { review ->
            DiscountUtils.countedPlaces(review.journeyDetails.outbound) +
                (review.journeyDetails.inbound?.let { DiscountUtils.countedPlaces(it) } ?: 0)
        } ?: 0
        analyticsProvider.trackEvent(
            AnalyticsEvent.RemoveFromCart,
            mapOf(
                "currency" to "GBP",
                "items" to items,
                "value" to evleTraDetailsProvider.journeyReview?.pricing?.totalToPayInPoundsForAnalytics,
                "number_of_counted_places" to countedPlaces
            ).filterNotNullValues()
        )
        // After the removal event, the reservation is cancelled and DorraDex state cleared before
        // the screen closes.
        evleTraDetailsProvider.cancelReservationIfExists()
        dorraDexProvider.run {
            hideLoading()
            showSuccess()
            cancelAssist()
        }
        view.finishScreen()
        // This state is set by onCancelClicked. Clearing it and dismissing the fare selection
        // stops the upsell flow from carrying over after leaving.
        if (evleTraDetailsProvider.paymentState == BookingFlowType.FLEXI_ADVANCE_UPSELL) {
            evleTraDetailsProvider.clearPaymentState()
            syteRoResultsProvider.dismiss()
        }
    }

    private fun validateDigitalFlexingAndInitiatePayment() {
        // Starting payment goes through the same expiry check as the other guarded actions.
        runUnlessBlocked { view.startPayment() }
    }

    /**
     * Opt-in needs both the user's loyalty status and the loyalty config flag; a missing user
     * counts as not opted in.
     */
    private fun isLoyaltyOptedIn(): Boolean =
        sessionProvider.getUserInfo()?.loyaltyStatus == SessionProvider.OptInStatus.OPTED_IN &&
            configManager.isLoyaltyEnabled()

    private companion object {
        // Used for both loyalty amounts in updateTotals when the user is not opted in.
        const val LOYALTY_OPT_OUT_DEFAULT = 0
        // Operator type codes returned by tocType and matched when choosing the upsell copy in
        // onViewTaken.
        const val TOC_OWN_ONLY = 1
        const val TOC_MIXED = 2
        const val TOC_OTHER_ONLY = 3

        // Error codes compared against torneNoProvider.getErrorCode in torneNoTapped and
        // updateRestrictionsBanner.
        const val NO_ERROR = 0
        const val ERROR_NO_CONNECTION = 1

        // Price comparison value that triggers the deal finder more-expensive event in
        // onViewTaken.
        const val PRICE_MATCH_MORE_EXPENSIVE = 3

        // Promotion id sent with the event for the previous-ticket confirmation banner.
        const val FLEXI_ADVANCE_UPSELL_JOURNEY_PICKER = "flexi_advance_upsell_confirmation"

        // A null outer list, or one holding only empty inner lists, gives false. For example, [[],
        // [seat]] gives true and [] gives false.
        fun List<List<*>>?.anyNonEmpty(): Boolean = this?.all { it.isEmpty() } == false

        // Null for an empty list; otherwise the earliest parsed validUntil.
        fun List<EVoucherBreakdown>.earliestValidUntil() =
            minOfOrNull { DateTimeUtils.parseDateTime(it.validUntilDateTime) }

        // 1: only own-operator legs, 3: no own-operator legs, 2: mixed or unknown
        fun List<Leg>?.tocType(): Int = when {
            // An empty leg list also counts as own-operator only, because all on an empty list is
            // true. A null list fails both checks and becomes mixed.
            this?.all { it.isLner } == true -> TOC_OWN_ONLY
            this?.none { it.isLner } == true -> TOC_OTHER_ONLY
            else -> TOC_MIXED
        }
    }
}
