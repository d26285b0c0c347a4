/*
 * UI contract for the home screen, which the presenter side calls to show, hide or open each part
 * of the screen. The comments split its methods into journey cards, header and alerts, search and
 * station explorer, and loyalty and offers. Most show methods have a matching hide or clear
 * method, and the view must undo a shown element only through that method. Each method returns
 * Unit except getAppVersion, so the view reports nothing back through these calls. It also extends
 * FinishListener.
 */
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

    // Journey cards and day passes.
    fun showJourneyList(cards: List<*>)
    /**
     * The element type is List<*>, so the compiler checks nothing and an implementation must cast
     * each card itself.
     */
    fun showJourneyCarousel(cards: List<*>)
    fun showNoJourneys()
    fun showDayPasses(dayPasses: List<FlexiProduct>)
    fun showMarkAsUsedConfirmation(transactionNumber: String, journeyNumber: Int, originStation: String)
    fun scheduleCheckInReminder(message: String, notificationId: String, delay: Long)
    fun showCheckInConfirmation(journeyNumber: Int, message: String, seatReservationText: String, transactionNumber: String)
    fun showNoOffers()
    fun openSeatMap()
    /**
     * Direction is a nullable String here, while openETicket takes a nullable JourneyDirection, so
     * callers must pass a different type to each method.
     */
    fun openChangeOfJourney(transactionNumber: String, journeyNumber: Int, direction: String?)
    /**
     * Both direction and legIdToScrollTo are nullable, so implementations must open the details
     * without them.
     */
    fun openJourneyDetails(transactionNumber: String, direction: String?, legIdToScrollTo: String?, journeyNumber: Int, isChangeOfJourneyEnabled: Boolean)
    /**
     * The utns list may hold several entries, and capacity and mealAvailability are independent
     * flags that the view receives as given.
     */
    fun openETicket(
        transactionNumber: String,
        utns: List<String>,
        direction: JourneyDirection?,
        viewBookingTransactionNumber: String,
        capacity: Boolean,
        mealAvailability: Boolean,
        journeyNumber: Int,
    )
    fun openDirections(mode: LegTravelMode, originCoordinates: String, destinationCoordinates: String)
    fun showReservationExpired()

    // Header, alerts and banners.
    fun showHeaderImage(headerImage: String?)
    fun preloadHeaderImage(imageUrl: String)
    fun showHomeScreenAlert(alertDetails: HomeScreenAlertBannerDetails)
    fun hideHomeScreenAlert()
    fun showReservationPrompt()
    fun hideReservationPrompt()
    fun showMaintenanceMessage(message: String)
    fun showRetryButton()
    /**
     * Also accepts null, so the view must decide what to show when no title is given.
     */
    fun showTitle(title: String?)
    fun hideSummary()
    fun showOfferDetails(title: String, message: String, theme: HomeAlertTheme)
    fun clearOffers()
    fun showLegOffers(title: String, serviceDisruptions: List<String>, theme: HomeAlertTheme)
    fun showEmptyState()

    // Search, deal finder and station explorer.
    fun openSearchForm()
    fun openOriginStationPicker()
    fun openDestinationStationPicker()
    fun showDealFinderCta(showFooterBody: Boolean)
    fun hideDealFinderCta()
    fun openExploreDeals()
    fun showStationExplorer(stationName: String, stationExplorerGreeting: String)
    fun hideStationExplorer()
    fun openStationExplorer(stationCrs: String, journeyStations: List<String>)
    fun finishScreen()
    fun dismissDialog()

    // Loyalty, offers and ticket import.
    fun showLoyaltyPromoCard(promoCard: PromoCard, cardClickListener: () -> Unit)
    fun hideLoyaltyPromoCard()
    /**
     * Each promo card pairs a PromoCard with its own callback type, and each card has a separate
     * hide method.
     */
    fun showCompetitionCard(competitionCard: PromoCard, openPromoCallback: LoyaltyMemberTapAction)
    fun hideCompetitionCard()
    fun showPelraRexCard(pelraRexCard: PromoCard, openImportedTicketsCallback: ShowPelraRexModal)
    fun hidePelraRexCard()
    fun showOrigin(imageUrl: String)
    fun showPelraRexInitialModal()
    fun showPelraRexModal()
    fun loadLoyaltyPromoScreenBackground(imageUrl: String)
    fun showLoyaltyPromoScreen()
    fun loadJoinLoyaltyScreenBackground(imageUrl: String)
    fun showJoinLoyaltyScreen()
    fun openLoyaltyHub()
    fun openCompetitions()
    fun openMyAccount()
    /**
     * Requires an ArrayList rather than a List, so callers must supply that concrete mutable type.
     */
    fun showActions(promos: ArrayList<app.offers.OfferBase>)
    fun hidePerksCarousel()
    fun showModalOffer()
    fun showRetry()
    fun showRetryPrompt()
    /**
     * The only method here that returns a value to its caller.
     */
    fun getAppVersion(): String
}
