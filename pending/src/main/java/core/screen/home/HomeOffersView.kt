package core.screen.home

import app.callback.FinishListener
import core.model.PromoCard
import core.model.sytero.JourneyDirection
import core.model.shared.LegTravelMode
import journey2.FlexiProduct

/**
 * UI contract for the home screen.
 */
interface HomeOffersView : FinishListener {

    fun showJourneyOffer(
        stationFrom: String,
        stationTo: String,
        journeyDate: String,
        numberOfLegs: Int,
        showPathTicketsBottomSheet: Boolean,
    )

    fun showTravelModeOffer(
        origin: LegTravelMode,
        destination: String,
        offerHintText: String,
    )

    fun showOfferHeader(
        type: String,
        isReusable: Int,
        headerText: String,
    )

    fun showStationOffer(stationCode: String)

    fun showLoyaltyCard()
    fun hideLoyaltyCard()
    fun setLoyaltyTitle(title: String, titleColor: String)
    fun showLoyaltyPoints(currentPoints: Int, pointsText: String, subTitleText: String, pointsTextColor: String)
    fun showLoyaltyPromoCard(promoCard: PromoCard, loyaltyMemberTapAction: LoyaltyMemberTapAction)
    fun bindLoyaltyMemberCard(loyaltyMemberCard: AccountPresenter)
    fun showLoyaltyMemberCard()
    fun setLoyaltyEnabled(enabled: Boolean)
    fun showExpiringPromoCard(promoCard: PromoCard, displayExpiryWarning: () -> Unit)
    fun showCountdown(countdownDate: String)
    fun hideCountdown()
    fun showPelraRexCard(promoCard: PromoCard, showPelraRexModal: ShowPelraRexModal)
    fun hidePelraRexCard()
    fun showPointsToEarn(title: String, currentPoints: Int, pointsToEarn: String)

    fun showDayReturn()
    fun hideDayReturn()
    fun refreshDayReturn()

    /**
     * The journeys section has separate show, hide, loading, empty, error and clear calls, each
     * setting one state.
     */
    fun showJourneys()
    fun hideJourneys()
    fun showStationDestinations(stationCode: String, stationName: String, destinationCount: Long)
    fun showJourneysLoading()
    fun hideJourneysLoading()
    fun showNoJourneys()
    fun showJourneysError()
    fun clearJourneys()
    fun hideQualifyingJourneys()
    fun showQualifyingJourneys(qualifyingJourneysText: String)
    fun showFlexiProducts(stationCodesList: List<FlexiProduct>)
    fun showDepartureStation(departureStationCode: String)

    /**
     * The element type is unchecked and the list may be null, so implementations must cast
     * elements and handle a null list.
     */
    fun showDisruptedLegs(listOfLegs: ArrayList<*>?)

    /**
     * Same contract as showDisruptedLegs: a possibly null list of unchecked elements.
     */
    fun showUpcomingLegs(listOfLegs: ArrayList<*>?)
    fun showUpcomingLeg(
        firstLegDepartureStationName: String,
        listOfStationNamesInPath: List<String>,
        direction: JourneyDirection,
        legDepartureTime: String,
        legIsLive: Boolean,
        legIsCancelled: Boolean,
        livePlatformNum: Int,
    )
    fun showLegDisruption(
        disruptionHeadline: String,
        disruptionMessage: String,
        alertState: HomeAlertTheme,
    )
    fun hideUpcomingLeg()
    fun hideLegDisruption()
    fun showUpcomingLegLoading()
    fun hideUpcomingLegLoading()
    fun clearUpcomingLeg()

    fun showMessage(
        messageTitle: String,
        messageDescription: List<String>,
    )
    fun hideMessage()
    fun showError(message: String)
    fun dismissDialog()

    /**
     * May return null, so callers must handle missing end-offer text.
     */
    fun getEndOfferText(): String?

    fun showReunionCard()
    fun hideReunionCard()

    /**
     * Accepts a null message, so implementations must handle it.
     */
    fun showSmartPrompt(message: String?)
    fun hideSmartPrompt()
    fun refreshSmartPrompt()
    fun clearSmartPrompts()

    /**
     * Shows the Standard offers card
     */
    fun showStandardOffers(offerForDisplayList: ArrayList<*>)

    fun showJourneyCardActions()
    fun hideJourneyCardActions()
    /**
     * countDownList is untyped, so implementations must cast its elements.
     */
    fun showCountdownAlert(alertLabel: String, countDownList: List<*>, homeAlertTheme: HomeAlertTheme)
    fun showJourneyCardTitle(name: String)
    fun refreshJourneyCard()
    fun resetJourneyCard()
}
