/*
 * Declares the contract of the home screen presenter. It is a BasePresenter bound to
 * HomeOffersView, and its only concrete behaviour is naming the screen for logging. Every user
 * action, lifecycle hook, loyalty modal image event and deep link the home screen reports is an
 * abstract callback here. A concrete subclass must implement each of them, and the view and
 * dependencies come from BasePresenter.
 */
package core.screen.home

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.JourneyTorneNo
import core.model.TrainInformationResponse
import core.model.shared.Leg
import core.model.shared.LegTravelMode
import journey2.Journey2
import journey2.FlexiProduct
import app.offers.OfferBase

/**
 * The five dependencies are passed straight to BasePresenter; this class keeps no field of its own
 * for them.
 */
abstract class HomePresenterBase constructor(dispatchers:RunnerContextImpl, configManager:ConfigManager, sessionManager:SessionManagerImpl, analyticsProvider:AnalyticsTracker
        , traceRepository:NetworkTraceRepository):
BasePresenter<HomeOffersView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Returns screenName through a getter rather than a stored value, so the log tag and the
     * screen name are the same string, "Home".
     */
    override val logTag: String
        get() {return screenName}
    val screenName: String =  "Home"
    // Journey card taps; the journey is the card's journey.
    abstract fun onMissedTrainTapped(journey: Journey2)
    abstract fun onSpotlightTapped(journey: Journey2, spotlight: SpotlightParams?)
    abstract fun onSpotlightPrimaryActionTapped(journey: Journey2, isSelected: Boolean)
    abstract fun onSpotlightSecondaryActionTapped(journey: Journey2, isSelected: Boolean)
    abstract fun onChangeOfJourneyTapped(journey: Journey2, spotlight: SpotlightParams?)
    abstract fun onViewBookingTapped(transactionNumber: String)
    abstract fun onETicketTapped(journey: Journey2)
    /**
     * Tapping, confirming and cancelling mark-as-used are separate callbacks. The confirm callback
     * takes the same transaction number, journey number and origin station as the tap.
     */
    abstract fun onMarkAsUsedTapped(transactionNumber: String, journeyNumber: Int, originStation: String)
    abstract fun onMarkAsUsedConfirmed(transactionNumber: String, journeyNumber: Int, originStation: String)
    abstract fun onMarkAsUsedCancelled()
    abstract fun onViewJourneyTapped(transactionNumber: String, journeyNumber: Int, direction: String?)
    /**
     * legIdToScrollTo names a leg of the journey to open; direction may be null, as in
     * onViewJourneyTapped.
     */
    abstract fun onDelayedLegWarningTapped(journeyNumber: Int, transactionNumber: String, direction: String?, legIdToScrollTo: String)
    /**
     * Check-in also splits into a tap callback and a confirm callback, each keyed by journey
     * number and transaction number.
     */
    abstract fun onCheckInTapped(journeyNumber: Int, transactionNumber: String)
    abstract fun onCheckInConfirmed(journeyNumber: Int, transactionNumber: String)
    abstract fun onSeatMapTapped(trainInformation: TrainInformationResponse, leg: Leg)
    abstract fun onReserveSeatsTapped(journeyNumber: Int, transactionNumber: String)
    abstract fun onJourneyCardSeatsTapped(transactionNumber: String, direction: String?, journeyNumber: Int, leg: Leg)
    abstract fun onTorneNoTapped(restrictions: JourneyTorneNo?)
    /**
     * The list is typed ArrayList<*>, so an implementation gets its elements as Any? and must
     * check their type itself.
     */
    abstract fun onRefreshLiveDataTapped(journeys: ArrayList<*>)
    /**
     * Every argument may be null, so implementations must handle a missing travel mode or missing
     * coordinates.
     */
    abstract fun onViewDirectionsTapped(mode: LegTravelMode?, originCoords: String?, destinationCoords: String?)
    abstract fun onSpotlightDismissed(journey: Journey2)
    abstract fun onLiveTrackingTapped(journey: Journey2)
    abstract fun onMissedTrainCardShown(journey: Journey2)
    abstract fun onTrainMapScrolled()
    abstract fun onDayPassTicketTapped(dayPass: FlexiProduct)

    // Home screen controls.
    abstract fun onOriginFieldTapped()
    abstract fun onDestinationFieldTapped()
    abstract fun onDealFinderTapped()
    abstract fun onHomeAlertButtonTapped()
    abstract fun onHomeAlertLinkTapped()
    abstract fun onLiveServiceUpdatesTapped()
    abstract fun onGetLiveTimesTapped()
    abstract fun onTravelInformationTapped()
    abstract fun onTravelAlertsExpanded()
    abstract fun onTravelAlertsCollapsed()
    abstract fun onMyAccountTapped()
    abstract fun onStationExplorerTapped()
    abstract fun onPerkSelected(offer: OfferBase)
    abstract fun onRefreshStarted()
    abstract fun onSpotlightDataUpdated()
    abstract fun onAppForegrounded()
    abstract fun displayHeaderImage()
    abstract fun refreshHome()

    // Loyalty and ticket import screens and the images they wait for.
    abstract fun showLoyaltyPromoScreensIfNeeded()
    abstract fun onLoyaltyPromoScreenImageLoaded()
    abstract fun onLoyaltyPromoScreenImageFailed()
    abstract fun onJoinLoyaltyScreenLoaded()
    abstract fun onJoinLoyaltyScreenImageFailed()
    abstract fun onPelraRexInitialModalImageLoaded()
    abstract fun onPelraRexModalImageLoaded()

    // Links the home screen was opened with.
    abstract fun openLoyaltyForDeepLink()
    abstract fun openCompetitionsPageForDeepLink()
    /**
     * The three deep-link handlers below receive the link's parameters as a string map; the two
     * feedback handlers also take a form id.
     */
    abstract fun onSearchDeepLink(params: Map<String, String>)
    abstract fun onFeedbackFormDeepLink(formId: String, params: Map<String, String>)
    abstract fun onFeedbackSurveyDeepLink(formId: String, params: Map<String, String>)
}
