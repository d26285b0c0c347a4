/*
 * Drives the ticket purchase confirmation screen. It reads the completed booking from
 * evleTraDetailsProvider and turns it into view calls: payment summary, journey summaries,
 * delivery instructions, CMS banners and titles, header image, offer block, loyalty cards and
 * calendar events. onViewTaken does this setup in one pass and then resets the provider's
 * selection and payment state. The override handlers react to later user actions, mostly by
 * tracking an analytics event and calling the view. Two private fields carry state between
 * repeated onViewTaken calls: adrJob and adrPreferencesSaved. onEditPassengers later reads back
 * the ADR flags that onViewTaken copied into evleTraDetailsProvider.
 */
package confirmation

import app.ticket.TicketUtils
import app.util.DiscountUtils
import app.util.PriceFormatter
import app.booking.JourneyCalendarHelper
import app.booking.DateTimeUtils
import app.booking3.JourneyFormatter
import app.booking3.JourneyOperators
import util.letBoth
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.analytics.AnalyticsEvents
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.callbacks2.DelayCategory
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession.OptInStatus
import app.session2.SessionManagerImpl
import app.concurrency.RunnerContextImpl
import app.stationdetails.StationDetailsProviderImpl
import app.config.ConfigManager
import app.restrictions.TorneNoProviderImpl
import app.cmsdata.CmsStaticDataCache
import app.sytero.alternatetrains.FareSelectionState
import app.booking.ui.WebViewParameters
import app.booking.ui.Result
import app.trace.NetworkTraceRepository
import app.dorradex.DorraDexProviderImpl
import app.review.TicketDeliveryType
import app.station.StationRecommender
import wellevio.SeatGroupBuilder
import repository.NetworkOffersRepository
import repository.UserInteractionProviderImpl
import state.ContextHolderImpl
import journey2.PurchaseConfirmation
import loyalty.LoyaltyCreditProvider
import com.soywiz.klock.DateFormat
import com.soywiz.klock.parse
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import core.model.shared.ElectronicWalletType
import core.model.shared.FulfilmentType
import core.model.shared.JourneyType
import core.model.shared.Leg

class TicketConfirmationPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    sessionProvider: SynorioUserSession,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    cojDetailsProvider: UpgradeStateImpl,
    syteRoResultsProvider: FareSelectionState,
    cmsStaticDataProvider: CmsStaticDataCache,
    dorraDexProvider: DorraDexProviderImpl,
    torneNoProvider: TorneNoProviderImpl,
    sharedJourneyWebUrlBuilder: SeatGroupBuilder,
    offersRepository: NetworkOffersRepository,
    userInteractionProvider: UserInteractionProviderImpl,
    modalOfferProvider: ContextHolderImpl,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    stationExplorerHelper: StationRecommender,
    analyticsHelper: AnalyticsEvents,
    stationDetailsProvider: StationDetailsProviderImpl,
    traceRepository: NetworkTraceRepository
) : ConfirmationViewModel(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    val configManager = configManager
    private val sessionProvider = sessionProvider
    private val evleTraDetailsProvider = evleTraDetailsProvider
    private val cojDetailsProvider = cojDetailsProvider
    private val syteRoResultsProvider = syteRoResultsProvider
    private val cmsStaticDataProvider = cmsStaticDataProvider
    private val dorraDexProvider = dorraDexProvider
    private val torneNoProvider = torneNoProvider
    val offersRepository = offersRepository
    val userInteractionProvider = userInteractionProvider
    val modalOfferProvider = modalOfferProvider
    private val loyaltyCreditProvider = loyaltyCreditProvider
    private val stationExplorerHelper = stationExplorerHelper
    val analyticsHelper = analyticsHelper
    private val sharedJourneyWebUrlBuilder = sharedJourneyWebUrlBuilder
    private val analyticsProvider = analyticsProvider

    /**
     * Holds the offer-block coroutine launched in onViewTaken. Its isActive check stops a repeated
     * onViewTaken from starting a second fetch while one is still running. A finished or cancelled
     * job allows a new launch.
     */
    private var adrJob: Job? = null
    /**
     * Becomes true once the ADR flags from pricingSummary.adrDetails have been copied into
     * evleTraDetailsProvider, so this instance copies them at most once.
     */
    private var adrPreferencesSaved = false

    private val helper = DateTimeUtils()

    /**
     * Built from the same providers the presenter holds; used only to generate calendar events in
     * onViewTaken.
     */
    private val legsLoader = JourneyCalendarHelper(
        evleTraDetailsProvider,
        syteRoResultsProvider,
        torneNoProvider,
        stationDetailsProvider,
        configManager,
        cmsStaticDataProvider
    )

    companion object {
        // Returns true as soon as any leg has a non-null, non-empty reservedSeats list; null and
        // empty lists are skipped. For example, legs with seats [null, [], ["A1"]] return true at
        // the third leg, and an empty legs list returns false.
        fun hasReservedSeats(legs: List<Leg>): Boolean {
            for (leg in legs) {
                leg.reservedSeats?.let {
                    if (it.isNotEmpty()) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Runs fetchOffersResponse under withTimeout using the configured Synorio limit. Success maps
     * only the first offer, giving null when the list is empty; Failure gives null. Only
     * TimeoutCancellationException is caught, and it also yields null, so callers get null for any
     * of these cases. Other exceptions propagate.
     */
    internal suspend fun fetchSynorioOffer() = try {
        withTimeout(configManager.getSynorioTimeoutMillis()) {
            fetchOffersResponse()
        }.let {
            when (it) {
                is Result.Success ->
                    it.data.offers
                        .firstOrNull()
                        ?.mapToOffersDisplayClass()
                is Result.Failure -> null
            }
        }
    } catch (e: TimeoutCancellationException) {
        logger.warn("Synorio request assumed to have timed out, falling back to default cards.")
        null
    }

    /**
     * Looks up recommended stations for every leg in the booking and keeps only those that have a
     * CRS code, so the result can be empty. onViewTaken uses it to gate refresh, and
     * onTermsAccepted uses it for analytics and navigation.
     */
    fun getStationCrsList(): List<String> {
        return stationExplorerHelper.getStations(evleTraDetailsProvider.allLegs).mapNotNull { it.crs }
    }

    /**
     * Used as the analytics creative_slot or location_id value. It switches whenever
     * cojDetailsProvider reports an outbound journey, which marks a change-of-journey booking.
     */
    fun getConfirmationLabel(): String {
        return if (cojDetailsProvider.hasOutboundJourney()) "change of journey confirmation" else "confirmation"
    }

    /**
     * Logs a synthetic exception with the journey details as text, or a placeholder when the
     * review or its details are null. It is called by the sharing paths before they show the error
     * dialog.
     */
    fun logMissingJourneyDetails() {
        val journeyDetails = evleTraDetailsProvider.journeyReview?.journeyDetails?.toString() ?: "No journeyDetails"
        logger.logException(
            Exception("getShareJourneyUrl returned null"),
            0,
            mapOf("journeyDetails" to journeyDetails)
        )
    }

    /**
     * The alert cannot be dismissed without tapping OK. showProgress3 runs on OK only when
     * setShowProgress is true.
     */
    fun showErrorDialog(setShowProgress: Boolean) {
        view.showAlertDialog(
            title = configManager.getErrorTitle(),
            positive = AlertAction("OK") { if (setShowProgress) view.showProgress3() },
            cancelable = false
        )
    }

    /**
     * All screen setup runs inside journeyReview?.let; when there is no review, the run block logs
     * a state exception instead. The provider reset at the end runs in both cases.
     */
    override fun onViewTaken() {
        super.onViewTaken()

        evleTraDetailsProvider.journeyReview?.let { review ->
            val pricingSummary = evleTraDetailsProvider.pricingSummary

            // Without a pricing summary only the payment, journey and delivery part is skipped.
            // The CMS texts, header image, offers, loyalty and ADR steps below still run.
            if (pricingSummary == null) {
                logger.logException(
                    IllegalStateException("Confirmation page opened without purchase summary")
                )
                showErrorDialog(true)
            } else {
                val paymentDetails = pricingSummary.paymentDetails

                if (paymentDetails != null) {
                    // Voucher and loyalty-credit spends default to 0 when absent, and the card
                    // amount is what remains. Example: total 4500, eVoucher 1000 and loyalty 500
                    // give a card amount of 3000.
                    val ePennies =
                        pricingSummary.pricing.eVoucherSpend?.totalBalanceUsedInPennies ?: 0
                    val lpPennies =
                        pricingSummary.pricing.loyaltyCreditSpend?.totalBalanceUsedInPennies ?: 0
                    val price = pricingSummary.pricing.getTotalToPayInPennies()

                    // The first payment entry that carries card details. It is null for PayPal or
                    // wallet-only payments, which leaves truncatedPan null.
                    val payment = paymentDetails.firstOrNull { it.paymentCardDetails != null }

                    // Card type ids: 5 PayPal, 7 Google Pay, 8 Apple Pay, 6 when no card scheme matches.
                    var cardType = 6

                    // The checks run over every payment entry in the order PayPal, Google Pay,
                    // Apple Pay, so a booking with both PayPal and a wallet is reported as PayPal.
                    if (paymentDetails.any { it.paypalDetails != null }) {
                        cardType = 5
                    } else if (paymentDetails.any { it.electronicWalletDetails?.type == ElectronicWalletType.GooglePay }) {
                        cardType = 7
                    } else if (paymentDetails.any { it.electronicWalletDetails?.type == ElectronicWalletType.ApplePay }) {
                        cardType = 8
                    } else {

                        // Compares the card scheme code with each TicketUtils.paymentTypeName
                        // value, ignoring case, and stops at the first match. Without a card or a
                        // match, cardType stays 6.
                        val cardNetworks = TicketUtils.allValues()
                        for (i in cardNetworks) {
                            val cardScheme = payment?.paymentCardDetails?.cardSchemeCode
                            if (cardScheme != null && cardScheme.equals(TicketUtils.paymentTypeName(i), true)) {
                                cardType = i
                                break
                            }
                        }
                    }

                    // The date comes from the first payment entry's authorisationDateTime,
                    // formatted as dd-MM-yyyy; first() throws on an empty list, so at least one
                    // entry is expected here. A missing transaction number becomes an empty
                    // string.
                    view.showRoute(
                        PurchaseConfirmation(
                            price - ePennies - lpPennies,
                            ePennies,
                            lpPennies,
                            payment?.paymentCardDetails?.truncatedPan,
                            cardType,
                            evleTraDetailsProvider.transactionNumber ?: "",
                            DateTimeUtils.parseDateTime(paymentDetails.first().authorisationDateTime)
                                .format(DateFormat("dd-MM-yyyy"))
                        )
                    )
                } else {
                    view.showRetry()
                }

                // For digital flexing, the journey detail shown is the one whose outbound origin
                // NLC equals the original outbound start station NLC. Otherwise it is simply the
                // first one. No match, or an empty list, leads to the error dialog.
                val displayedJourneyDetail =
                    if (evleTraDetailsProvider.journeyReview?.isDigitalFlexing == true) {
                        val originalJourney = cojDetailsProvider.outboundJourney
                        pricingSummary.journeyDetails.firstOrNull {
                            it.outbound.origin.nlc == originalJourney?.startStationNlc
                        }
                    } else {
                        pricingSummary.journeyDetails.firstOrNull()
                    }

                if (displayedJourneyDetail == null) {
                    logger.logException(IllegalStateException("Confirmation page opened without purchase summary"))
                    showErrorDialog(true)
                } else {
                    // Both summaries are derived from the same displayed detail. The return
                    // receipt uses only its outbound journey and outbound ticket details.
                    val insurance =
                        DiscountUtils.mapToPriceSummary(displayedJourneyDetail, pricingSummary.pricing)
                    view.showInsurance(insurance)

                    val refundAmount = DiscountUtils.mapToJourneySummary(
                        displayedJourneyDetail.outbound,
                        displayedJourneyDetail.ticketDetails.outbound,
                        displayedJourneyDetail.numberOfTickets,
                        ""
                    )
                    view.showReturnReceipt(refundAmount)
                }

                // Digital flexing shows no second summary. With two or more journey details, the
                // outbound of the second detail goes to letBoth with
                // JourneyDetailsConfirmationLambda. With exactly one detail, its inbound goes to
                // letBoth with ValidityOrConfirmationLambda. Each lambda holds the journey detail
                // and this presenter.
                if (evleTraDetailsProvider.journeyReview?.isDigitalFlexing != true) {
                    if (pricingSummary.journeyDetails.size > 1) {
                        val journeyDetail = pricingSummary.journeyDetails[1]

                        letBoth(
                            journeyDetail.outbound,
                            journeyDetail.ticketDetails.outbound,
                            JourneyDetailsConfirmationLambda(journeyDetail, this)
                        )
                    } else {

                        pricingSummary.journeyDetails.firstOrNull()?.let { journeyDetail ->
                            letBoth(
                                journeyDetail.inbound,
                                journeyDetail.ticketDetails.inbound,
                                ValidityOrConfirmationLambda(journeyDetail, this)
                            )
                        }
                    }
                }

                // E-tickets get e-ticket bullets; every other fulfilment type takes the collection
                // branch and also passes the collection reference. Each text prefers the CMS value
                // and falls back to the config default when either the CMS data or the field is
                // null.
                val cmsData = cmsStaticDataProvider.getCachedStaticData()
                when (pricingSummary.fulfilment.fulfilmentType) {
                    FulfilmentType.Eticket -> {
                        val bulletOne = cmsData?.confirmationScreen?.eticketBulletOne
                            ?: configManager.defaultEticketBulletOne()

                        // Only the second e-ticket bullet changes for change-of-journey bookings;
                        // the first bullet is the same in both flows.
                        val bulletTwo = if (!cojDetailsProvider.hasOutboundJourney()) {
                            cmsData?.confirmationScreen?.eticketBulletTwo ?: configManager.defaultEticketBulletTwo()
                        } else {
                            cmsData?.confirmationScreen?.changeOfJourneyEticketBulletTwo ?: configManager.defaultChangeOfJourneyEticketBulletTwo()
                        }

                        view.showDeliveryOptions(
                            TicketDeliveryType.ETicket,
                            bulletOne,
                            bulletTwo,
                            null
                        )
                    }

                    else -> {
                        val bulletOne = cmsData?.confirmationScreen?.collectionTicketBulletOne
                            ?: configManager.defaultCollectionBulletOne()

                        val bulletTwo = cmsData?.confirmationScreen?.collectionTicketBulletTwo
                            ?: configManager.defaultCollectionBulletTwo()

                        view.showDeliveryOptions(
                            TicketDeliveryType.Collection,
                            bulletOne,
                            bulletTwo,
                            pricingSummary.fulfilment.collectionReference
                        )
                    }
                }

            }

            // Read again from the cache because the earlier value is scoped to the pricing-summary
            // branch, and this part runs even when there is no pricing summary.
            val cmsData = cmsStaticDataProvider.getCachedStaticData()

            cmsData?.mi5ThreatLevelBannerText?.let { bannerText ->
                view.showTitle(bannerText)
            } ?: logger.warn("Failed to fetch mi5ThreatLevelBannerText")

            cmsData?.confirmationTravelInformation?.let { message ->
                view.showNotice(message)
            }


            // Same CMS-then-config fallback as the bullets, with a separate title for
            // change-of-journey bookings.
            val title = if (!cojDetailsProvider.hasOutboundJourney()) {
                    cmsData?.confirmationScreen?.title
                        ?: configManager.defaultTitle()
                } else {
                    cmsData?.confirmationScreen?.changeOfJourneyTitle
                        ?: configManager.defaultChangeOfJourneyTitle()
                }

            view.showSubtitle(title)

            val journeys =
                evleTraDetailsProvider.pricingSummary?.journeyDetails?.map { it.outbound }

            // Picks the outbound journey that departs earliest, comparing parsed UTC times and
            // ignoring journeys without a departure. Example: departures at 10:00 and 08:30 pick
            // the 08:30 journey, and its fare destination NLC selects the header image.
            val firstJourney = journeys?.let {
                it.filter { j -> j.departureDateTime != null }
                    .minByOrNull { l -> DateTimeUtils.parseDateTime(l.departureDateTime!!).utc }
            }

            val destinationNlc = firstJourney?.fareDestination?.nlc

            val departureImageUrl = destinationNlc?.let { nlc ->
                cmsData?.confirmationScreenHeaderImages?.firstOrNull { it.nlc == nlc }?.url
            }

            when {
                // A header image matching that NLC wins. Otherwise the CMS default header is used
                // whenever CMS data exists. Without any CMS data the view is told to close.
                departureImageUrl != null -> {
                    view.showError(departureImageUrl)
                }
                cmsData != null -> {
                    view.showError(cmsData.confirmationScreen.defaultHeaderImage)
                }
                else -> {
                    view.closeScreen()
                }
            }

            // showTrains is called before the launch, and the first CMS default offer (possibly
            // null) is passed on for getAndDisplayOfferBlock to use. With the offer block
            // disabled, showNoOffers is used instead.
            if (configManager.isOfferBlockEnabled()) {
                val defaultOfferBlockContent = cmsData?.defaultConfirmationScreenOffer
                    ?.firstOrNull()

                if (adrJob?.isActive != true) {
                    view.showTrains()
                    adrJob = launch {
                        getAndDisplayOfferBlock(defaultOfferBlockContent)
                    }
                }
            } else {
                view.showNoOffers()
            }

            // Calls the loyalty cashback handler directly so its section is rendered as part of
            // the initial setup.
            onUpgradeAccepted()

            if (cojDetailsProvider.hasOutboundJourney()) {
                view.navigateToHome()
            }

            // If the summary has no adrDetails, the flag stays false, so a later onViewTaken can
            // still copy them.
            if (!adrPreferencesSaved) {
                evleTraDetailsProvider.pricingSummary?.adrDetails?.let { summary ->
                    val delayRepayValue = summary.delayRepayOptOut
                    val compensationValue = summary.donateAdrCompensation

                    // isActive receives the delay-repay opt-out flag and setChangedSeats receives
                    // the donate flag. onEditPassengers reads them back through isActive and
                    // hasChangedSeats with those same meanings.
                    evleTraDetailsProvider.isActive = delayRepayValue
                    evleTraDetailsProvider.setChangedSeats(compensationValue)
                    adrPreferencesSaved = true
                }
            }

            // A logged-out user has no userInfo, so loyaltyStatus is null and neither opt-in
            // condition can hold.
            val userInfo = sessionProvider.getUserInfo()
            val loyaltyStatus = userInfo?.loyaltyStatus

            // Customer who is logged in but hasn't opted into loyalty.
            val shouldOptIn =
                loyaltyStatus == OptInStatus.NOT_OPTED_IN

            // Previously opted-in customers see the join card only when the config flag allows it.
            val shouldOptMonitor =
                loyaltyStatus == OptInStatus.PREVIOUSLY_OPTED_IN
                        && configManager.isPreviouslyOptedInEnabled()

            // Needs both loyalty flags plus one of the two statuses. The ViewPromotion event and
            // the card are sent only when CMS data includes ticketLoyaltyCreditBand.
            val showLoyaltyJoinCard =
                configManager.isLoyaltyEnabled() && configManager.isJoinLoyaltyEnabled() &&
                        (shouldOptIn || shouldOptMonitor)

            if (showLoyaltyJoinCard) {
                cmsStaticDataProvider.getCachedStaticData()?.let { loyaltyCmsData ->
                    loyaltyCmsData.ticketLoyaltyCreditBand?.let { band ->
                        analyticsProvider.trackEvent(
                            AnalyticsEvent.ViewPromotion,
                            mapOf(
                                "promotion_id" to "join_loyalty",
                                "creative_slot" to getConfirmationLabel()
                            )
                        )
                        view.showDeliveryAddress(band.joinLoyaltyTitle, band.joinLoyaltyMessage)
                    }

                }
            }


            // Either a failure type or a booking reference from the provider is enough to show the
            // empty state.
            if (dorraDexProvider.getFailureType() != null || dorraDexProvider.getBookingReference() != null) {
                view.showEmptyState()
            }

            view.setLoadingVisible(configManager.showWaitingScreen())
            // Refresh needs the config flag and at least one station with a CRS code.
            view.setRefreshEnabled(configManager.isRefreshEnabled() && getStationCrsList().isNotEmpty())
            // Inbound legs are null for single journeys and are passed on as null.
            view.showPaymentMethod(
                DiscountUtils.mapToLegsInfo(
                    review.journeyDetails.outbound.journeyLegs,
                    review.journeyDetails.inbound?.journeyLegs,
                    review.journeyDetails.journeyType,
                    configManager.isReturnJourneyEnabled(),
                    false
                )
            )

            // pricingSummary is the value captured at the top of the review block, so it is
            // smart-cast to non-null inside the coroutine; calendar generation runs off the setup
            // path.
            if (configManager.isCalendarEnabled() && pricingSummary != null) {

                launch {
                    val journeyCalendarTemplates = legsLoader.generateJourneyCalendarEvents(pricingSummary)
                    view.showPassengers(journeyCalendarTemplates)
                }
            }
        } ?: run {
            view.showProgress3()
            logger.logException(PresenterStateException("ticket review screen", "ticket reservation"))
        }


        // Resets the provider's selection, payment, seat and spotlight state after every value
        // above has been read, then dismisses the fare selection state. It runs whether or not a
        // review existed.
        evleTraDetailsProvider.clearSelections()
        evleTraDetailsProvider.clearPaymentState()
        evleTraDetailsProvider.isPendingPayment = false
        evleTraDetailsProvider.setSeats(null, null)
        evleTraDetailsProvider.clearSpotlightType()
        syteRoResultsProvider.dismiss()
    }

    /**
     * ADR availability depends only on the config flag.
     */
    private fun isAdrCompensationAvailable(): Boolean {
        return configManager.isAdrEnabled()
    }

    /**
     * Tracks the event with ticket parameters built from the provider before hiding the message.
     */
    override fun onAddDorraDex() {
        analyticsProvider.trackEvent(
            AnalyticsEvent.ViewSeatReservationDetails,
            PriceFormatter.buildTicketParams(evleTraDetailsProvider)
        )
        view.hideMessage()
    }

    override fun onBannerDismissed() {
        analyticsProvider.trackEvent(AnalyticsEvent.ShareSeatsPopupDismissed)
    }

    /**
     * A null channel name is tracked as "unknown".
     */
    override fun onCharityNameSelected(name: String?) {
        analyticsProvider.trackEvent(
            AnalyticsEvent.JourneyShared,
            mapOf("social_media_channel" to (name ?: "unknown"))
        )
    }

    override fun onCheckoutStarted() {
        evleTraDetailsProvider.clearCharityName()
        view.showBarcode()
    }

    /**
     * The SelectPromotion event is sent before the CMS check, so it is tracked even when no CMS
     * data is cached. SSO sessions open the join-loyalty screen image and call hideLoading on
     * success. Other sessions open the promo screen image and call clearOffers on success. Both
     * show the same error alert on failure.
     */
    override fun onCouponApplied() {
        analyticsProvider.trackEvent(
            AnalyticsEvent.SelectPromotion,
            mapOf(
                "promotion_id" to "join_loyalty",
                "location_id" to getConfirmationLabel()
                )
        )
        cmsStaticDataProvider.getCachedStaticData()?.let { content ->
            if (sessionProvider.isSsoSession()) {
                view.showConfirmDialog(content.joinLoyaltyScreen.backgroundImage,
                    onSuccess = {view.hideLoading()},
                    onFailure =  {view.showAlertDialog("Error", "Could not load page", AlertAction("OK")) })
            } else {
                view.showConfirmDialog(content.loyaltyPromoScreen.backgroundImage,
                    onSuccess = {view.clearOffers()},
                    onFailure =  {view.showAlertDialog("Error", "Could not load page", AlertAction("OK")) })
            }
        }
    }

    override fun onDiscountApplied() {
        view.hideOfferLoading()
    }

    /**
     * Works in a fixed order: ADR disabled or no CMS data shows nothing. If neither ticket is
     * ADR-valid, the not-eligible message is shown. The opt-out flag shows the intro message, the
     * donate flag shows the ticket summary, and otherwise the refund path shows the intro message.
     * Opt-out is checked first, so both flags set takes the opt-out path.
     */
    override fun onEditPassengers() {
        if (!isAdrCompensationAvailable()) return

        cmsStaticDataProvider.getCachedStaticData()?.let { cmsStaticDataResponse ->
            val introMessage = cmsStaticDataResponse.automatedDelayRepayment.introMessage
            val notEligibleMessage = cmsStaticDataResponse.automatedDelayRepayment.notEligibleMessage

            val outboundTicket = syteRoResultsProvider.getOutboundTicketResponse()
            val returnTicket = syteRoResultsProvider.getTicketResponse()
            val isAdrEligibleDomestic =
                outboundTicket?.isValidForAdr == true || returnTicket?.isValidForAdr == true

            if (!isAdrEligibleDomestic) {
                logger.info("Journey NOT eligible for ADR.")
                view.showEmail(notEligibleMessage)
                return
            }

            logger.info("Journey is elgible for ADR...")

            val activeAdrCompensation = evleTraDetailsProvider.isActive
            val donatedAdrSeatSelections = evleTraDetailsProvider.hasChangedSeats()

            if (activeAdrCompensation) {
                logger.info("Customer opted OUT of ADR.")
                view.showMessage(introMessage)
                return
            }

            if (donatedAdrSeatSelections) {
                logger.info("Customer opted into ADR and set to Donate.")
                view.showTicketSummary()
                return
            }

            logger.info("Customer opted into ADR and set to get refund")
            view.showBookingReference(introMessage)
        }
    }

    /**
     * Does nothing without cached CMS data. Otherwise it opens the configured URL in a web view
     * titled with the CMS find-out-more title, with back navigation enabled.
     */
    override fun onLegSelected() {
        val content = cmsStaticDataProvider.getCachedStaticData() ?: return
        val url = configManager.getSearchParameters()
        view.showContent(
            url,
            WebViewParameters(
                title = content.automatedDelayRepayment.findOutMoreTitle,
                canNavigateBack = true
            ),
            false
        )
    }

    /**
     * Expands the fare selection state and hides the delivery options; onUpgradeDeclined does the
     * reverse expansion.
     */
    override fun onPaymentError() {
        syteRoResultsProvider.setExpanded(true)
        view.hideDeliveryOptions()
    }

    override fun onPaymentSubmitted() {
        view.hideLoading3()
    }

    override fun onPriceBreakdownShown() {
        view.showConnectingToSuccess()
        // The fetch suspends inside the coroutine, and the loading indicator is hidden before the
        // result is inspected.
        launch {
            torneNoProvider.fetchTorneNo()
            view.hideLoading3()

            // An error code of 0 means the fetch succeeded. On NO_NETWORK, the retry calls this
            // method again, which relaunches the fetch and shows the connecting state anew.
            when (torneNoProvider.getErrorCode()) {
                0 -> view.hideProgress()

                DelayCategory.NO_NETWORK -> showRetryableOfflineAlert("ticket_restrictions_fetch") {
                    onPriceBreakdownShown()
                }

                else -> showErrorAlert("ticket_restrictions_fetch")
            }
        }
    }

    override fun onRetryClicked() {
        // Opens the booking page only when a transaction number exists; the config builds the URL
        // from it.
        evleTraDetailsProvider.transactionNumber?.let {
            view.showContent(
                io.ktor.http.Url(configManager.urlForReference(it)),
                WebViewParameters(title = "Your booking"),
                false
            )
        }
    }

    override fun onSeatSelectionChanged() {
        view.showBarcode()
    }

    /**
     * Tracks whether any seats are reserved, then requires journey details; without them it logs
     * and shows the error dialog without progress.
     */
    override fun onRemoveDorraDex() {
        analyticsProvider.trackEvent(
            AnalyticsEvent.ShareJourneyTapped,
            mapOf(
                "reservations_exist" to evleTraDetailsProvider.hasReservedSeats()
            )
        )
        val review = evleTraDetailsProvider.journeyReview
        val journeyDetails = review?.journeyDetails

        if (journeyDetails == null) {
            logMissingJourneyDetails()
            showErrorDialog(setShowProgress = false)
            return
        }
        // The button is enabled when some leg in either direction has reserved seats and the
        // operator check in JourneyOperators also passes for either direction. The two conditions
        // may come from different directions. Example: outbound with seats but failing the
        // operator check, and inbound passing it without seats, still gives true.
        var dorraDexRequired =
            journeyDetails.outbound.journeyLegs?.let { hasReservedSeats(it) } == true
                || journeyDetails.inbound?.journeyLegs?.let { hasReservedSeats(it) } == true
        dorraDexRequired =
            dorraDexRequired &&
                (journeyDetails.outbound.journeyLegs?.let { JourneyOperators.hasLnerOperator(it) } == true
                    || journeyDetails.inbound?.journeyLegs?.let { JourneyOperators.hasLnerOperator(it) } == true)

        view.setButtonEnabled(dorraDexRequired)
    }

    /**
     * Tracks the failed image load and then closes the screen.
     */
    override fun onRefreshRequested() {
        analyticsProvider.trackEvent(AnalyticsEvent.ImageLoadFailed)
        view.closeScreen()
    }

    override fun onTermsAccepted() {
        // Relies on at least one station CRS code, since first() throws on an empty list. The
        // first code is sent as the recommended station along with the whole list.
        val crsCodes = getStationCrsList()
        analyticsProvider.trackEvent(
            AnalyticsEvent.ExploreYourStationsTapped,
            mapOf(
                "source_screen" to "ticket_confirmation",
                "recommended_station_crs" to crsCodes.first(),
                "journey_station_crs_list" to crsCodes.joinToString(", ")
            )
        )
        view.showWarnings(crsCodes.first(), crsCodes)
    }

    override fun onTimeoutReached() {
        view.showNetworkError()
    }

    /**
     * Requires loyalty eligibility on either the selected or the outbound journey; otherwise
     * showNoNetwork is called. After that it needs a pricing summary, loyalty enabled, an SSO
     * session and OPTED_IN status. When a summary exists but any of the other three is missing,
     * nothing is shown.
     */
    override fun onUpgradeAccepted() {
        val selectedJourney = syteRoResultsProvider.getSelectedJourney()
        val outboundJourney = syteRoResultsProvider.getOutboundJourney()
        if (selectedJourney?.isEligibleForLoyalty == true ||
            outboundJourney?.isEligibleForLoyalty == true
        ) {
            val pricingSummary = evleTraDetailsProvider.pricingSummary
            if (pricingSummary == null) {
                logger.logException(
                    IllegalStateException("Confirmation page opened without purchase summary")
                )
                showErrorDialog(setShowProgress = true)
            } else if (configManager.isLoyaltyEnabled() &&
                sessionProvider.isSsoSession() &&
                sessionProvider.getUserInfo()?.loyaltyStatus == OptInStatus.OPTED_IN
            ) {
                    if (configManager.isCashbackEnabled()) {
                        // did_time_out is true whenever the provider has no reward yet.
                        val didTimeOut = loyaltyCreditProvider.getReward() == null

                        analyticsProvider.trackEvent(
                            AnalyticsEvent.LoyaltyCalculation,
                            mapOf("did_time_out" to didTimeOut, "location_id" to getConfirmationLabel())
                        )
                    }
                    // Prefers the cashback from pricing and falls back to the reward's monetary
                    // value. Example: a total of 250 with a charity name calls
                    // showTicketCount(250, name). A total of 250 without one calls
                    // showPassengerCount(250). A total of 0 shows nothing, and a null total calls
                    // showOfferBlock.
                    val total = pricingSummary.pricing.getTotalCashbackInPennies()
                        ?: loyaltyCreditProvider.getReward()?.getTotalMonetaryValue()
                    val charityName = evleTraDetailsProvider.charityName
                    if (total != null) {
                        if (total > 0 && charityName != null) {
                            view.showTicketCount(total, charityName)
                        } else if (total > 0) {
                            view.showPassengerCount(total)
                        }
                    } else {
                        view.showOfferBlock()
                    }
                }
        } else {
            view.showNoNetwork()
        }
    }

    override fun onUpgradeDeclined() {
        syteRoResultsProvider.setExpanded(false)
        view.hideDeliveryOptions()
    }

    /**
     * Tracks whether seats are shared, then builds share text and a share URL. Both are required;
     * if either is missing it logs and shows the error dialog without progress.
     */
    override fun showLoadingState(skipTicketViewVisibility: Boolean) {
        analyticsProvider.trackEvent(
            AnalyticsEvent.ShareSeatsPopupContinueTapped,
            mapOf("has_shared_seats" to skipTicketViewVisibility)
        )
        val review = evleTraDetailsProvider.journeyReview
        val journeyDetails = review?.journeyDetails
        val journeyText =
            journeyDetails
                ?.outbound
                ?.departureDateTime?.let { departureDateTime ->
                    journeyDetails.let {
                        // The text uses the local departure time formatted HH:mm and says "return
                        // trip" for any journey type other than SINGLE. Example: a RETURN journey
                        // leaving at 14:05 local reads "...return trip from origin to destination
                        // at 14:05...".
                        val departureDate = DateTimeUtils.parseDateTime(departureDateTime)
                        val outbound = it.outbound
                        val origin = outbound.origin.displayName
                        val destination = outbound.destination.displayName
                        val timeString = departureDate.local.format(DateFormat("HH:mm"))
                        val journeyType = if (it.journeyType != JourneyType.SINGLE)
                            "return trip" else "trip"
                        "Join me on my $journeyType from " +
                                "$origin to $destination at $timeString booked with ExampleRail!"
                    }
            }

        val url = sharedJourneyWebUrlBuilder.getShareJourneyUrl(skipTicketViewVisibility)?.toString()

        when {
            journeyText != null && url != null -> {
                view.showTicketDates(journeyText, url)
            }
            else -> {
                logMissingJourneyDetails()
                showErrorDialog(setShowProgress = false)
            }
        }
    }

}
