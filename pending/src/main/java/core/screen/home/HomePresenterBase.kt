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
 * Declares every Home screen event as abstract; subclasses supply the behaviour, and all
 * constructor dependencies go straight to BasePresenter.
 */
abstract class HomePresenterBase constructor(dispatchers:RunnerContextImpl, configManager:ConfigManager, sessionManager:SessionManagerImpl, analyticsProvider:AnalyticsTracker
        , traceRepository:NetworkTraceRepository):
BasePresenter<HomeOffersView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Log entries use the screen name as their tag, so both read "Home".
     */
    override val logTag: String
        get() {return screenName}
    val screenName: String =  "Home"
    abstract fun showEmptyState() : Unit
    /**
     * Coach choices arrive per journey, so the same coach selection can apply to different
     * journeys.
     */
    abstract fun onCoachSelected(journey:Journey2, coach:CoachSelection) : Unit
    abstract fun onPerkSelected(action:OfferBase) : Unit
    abstract fun onJourneyReserveTapped(journey:Journey2) : Unit
    abstract fun showMissedTrainAlert(delayMinutes:Int, message:String) : Unit
    /**
     * The origin and destination are strings and the travel date an Int, with the leg passed
     * alongside them.
     */
    abstract fun startSyteRo(origin: String, destination:String, travelDate:Int, details:Leg) : Unit
    abstract fun onCheckInTapped() : Unit
    abstract fun setJourneySelected(journey:Journey2, isSelected:Boolean)
    abstract fun showLorroviaSurvey(data:Map<String, String>) : Unit
    abstract fun trackEvent(eventName:String, data:Map<String, String>) : Unit
    abstract fun trackScreenEvent(name:String, data:Map<String, String>) : Unit
    abstract fun onSearchParamsUpdated() : Unit
    abstract fun onAppResumed() : Unit
    abstract fun showTorneNo(details:JourneyTorneNo):Unit
    abstract fun loadFareRules():Unit
    abstract fun onDeepLinkReceived(deepLink:String):Unit
    abstract fun openTravelMode(travelMode:LegTravelMode, originStationCode:String, arrivalStationCode:String):Unit
    abstract fun  onJourneyStatusChanged(journey:FlexiProduct):Unit
    abstract fun onJourneyDetailsOpened(details:Journey2) : Unit
    /**
     * A dismissal is identified by os, version and journeyId together.
     */
    abstract fun onMessageDismissed(os:String, version:Int, journeyId:String):Unit
    /**
     * Seat map and seat selection both identify a coach by number together with tocCode.
     */
    abstract fun showSeatMap(coachNumber:Int, tocCode:String) : Unit
    abstract fun onSeatSelected(coachNumber:Int, tocCode:String) : Unit
    abstract fun onNotificationsOpened(): Unit
    abstract fun trackSeatSelection(action:Int, domain:String, event:String, trainId:String) : Unit
    abstract fun onPullToRefresh(): Unit
    abstract fun onJourneyArchived(journey:Journey2)
    abstract fun hideLoading():Unit
    abstract fun setJourneyCardExpanded(journey:Journey2, isExpanded:Boolean) : Unit
    abstract fun showTrainInformation(trainInfo: TrainInformationResponse?, journeyDetails: Leg?): Unit
    abstract fun onJourneyCardClicked(journey:Journey2):Unit
    abstract fun refreshSeats():Unit
    abstract fun showReservationError():Unit
    abstract fun trackHomeViewed():Unit
    abstract fun onJourneyDeleted( journey:Journey2)
    /**
     * The full set of cards is passed in one list as an ArrayList.
     */
    abstract fun showJourneyCards(journeyList:ArrayList<JourneyCardDetails>)
    abstract fun onRefreshRequested():Unit
    abstract fun onHelpOpened():Unit
    abstract fun onSeatsReserved():Unit
    abstract fun clearCache():Unit
    abstract fun updateJourneyCoach(journey:Journey2, coach:CoachSelection):Unit
    abstract fun onAlertLinkClicked(alertType:String, alertVersion:Int, message:String):Unit
    abstract fun onSettingsOpened():Unit
    abstract fun openTicketDetails():Unit
    abstract fun onBackPressed():Unit
    abstract fun showSurvey():Unit
    abstract fun onSignOut():Unit
    abstract fun onTrainInfoRequested():Unit
    abstract fun onDismissAlert():Unit
    abstract fun onSearchClicked():Unit
    abstract fun onLoginClicked():Unit
    abstract fun onProfileOpened():Unit
    abstract fun onPerkClicked(perkType:String, perkVersion:Int, perkMessage:String):Unit
}
