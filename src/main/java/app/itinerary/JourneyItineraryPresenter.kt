/*
 * Presents the itinerary of one booked journey: it fetches the journey from the repository,
 * renders details, segments and per-leg calling-point toggles, and reports user taps to analytics.
 * The repository delivers loaded journeys through onJourneysLoaded, which stores the journey and
 * renders it again. The listener is registered in onViewTaken and removed in onViewDropped. The
 * held journey is shared state that the refresh, analytics and station-explorer handlers all read.
 * tripLegsState is built on the first render that has legs; after that, showError toggles it and
 * pushTripLegs republishes it, so showError must not run before that render.
 */
package app.itinerary

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.getIneligibleReasonName
import app.booking.ui.WebViewParameters
import app.synorio.SynorioUserSession
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.feedback.FeedbackProvider as FeedbackReporter
import app.journey.util.JourneyUtil
import app.journey.util.JourneyUtil.filterValuesNotNull
import app.journey5.JourneyCallback
import app.journey5.JourneyFactory
import app.journey5.JourneyRepository
import app.journey5.Refreshable
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.purchase.NetworkPurchaseSummaryRepository
import app.session2.SessionManagerImpl
import app.station.StationRecommender
import app.trace.NetworkTraceRepository
import core.model.shared.LegType
import taltenex.JourneyTripLegInformation
import journey2.Journey2
import journey2.LegCallingPointsUpdate
import app.time.Clock
import io.ktor.http.Url
import app.time.TimeUtils as TimeInstant

class JourneyItineraryPresenter(
  dispatchers: RunnerContextImpl,
  val analyticsProvider: AnalyticsTracker,
  sessionManager: SessionManagerImpl,
  val configManager: SettingsStore,
  val journeyProvider: JourneyRepository,
  private val journeyMapper: JourneyFactory,
  private val cmsStaticDataProvider: CmsStaticDataCache,
  val sessionProvider: SynorioUserSession,
  val feedbackProvider: FeedbackReporter,
  private val stationExplorerHelper: StationRecommender,
  purchaseSummaryRepository: NetworkPurchaseSummaryRepository,
  traceRepository: NetworkTraceRepository
) : ItineraryBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), JourneyCallback, Refreshable {

  /**
   * Null until a request or callback supplies a journey; the handlers below treat null as nothing
   * to act on, or as an error.
   */
  var journey: Journey2? = null
  /**
   * Set when the booking web content is opened, so that the next showSegmentDetail that finds no
   * journey clears the view quietly instead of showing the error dialog.
   */
  private var awaitingBookingNavigation: Boolean = false

  /**
   * Assigned once, on the first render with legs; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var tripLegsState: ArrayList<JourneyLegCallingPointInformationState>

  private val timeProvider: Clock = Clock.System

  /**
   * Used only to work out hours until departure for the trip-summary analytics bucket.
   */
  private val durationHelper = DateTimeUtils()

  override fun onViewTaken() {
    super.onViewTaken()
    // Paired with removeListener in onViewDropped.
    journeyProvider.registerListener(this)
  }

  override fun showSegmentDetail(transactionNumber: String, journeyNumber: Int, journeyDirection: String?) {
    // This presenter is passed as the callback, so a journey can also arrive later through
    // onJourneysLoaded.
    journey = journeyProvider.requestJourney(transactionNumber, journeyNumber, journeyDirection, this)
    if (journey == null) {
      // A null result after returning from the booking page clears the view without the error
      // dialog, and the flag is consumed.
      if (awaitingBookingNavigation) {
        @Suppress("KotlinConstantConditions")
        awaitingBookingNavigation = false
        if (hasView()) {
          view.clearView()
        }
        return
      }
      showJourneyError()
      return
    }
    @Suppress("KotlinConstantConditions")
    awaitingBookingNavigation = false
    journey?.apply {
      if (hasView()) {
        renderJourney(this)
      }
    }

  }

  override fun showDeepLink(transactionNumber: String) {
    analyticsProvider.trackEvent(
      AnalyticsEvent.ManageBookingTapped, mapOf(
        "transaction_number" to transactionNumber
      )
    )
    awaitingBookingNavigation = true
    view.showContent(Url(configManager.bookingUrl(transactionNumber)), WebViewParameters("Your booking", showModally = true), false)
  }

  override fun refreshItinerary() {
    // When live data is off, the tap is neither tracked nor forwarded.
    if (configManager.isLiveDataEnabled()) {
      analyticsProvider.trackEvent(AnalyticsEvent.RefreshObviVioDataTapped, mapOf("location" to "journey_view_live_data"))
      // Legs without a obviVioId are skipped. With no journey held, an empty list is passed.
      journeyProvider.removeJourneys(journey?.legs?.mapNotNull { it.leg.obviVioId } ?: emptyList())
    }
  }

  /**
   * Toggles the calling-point list of the leg with legId and republishes every leg; single throws
   * if no leg or more than one leg matches.
   */
  override fun showError(legId: String) {
    val tripLeg = tripLegsState.single { it.legId == legId }
    when (tripLeg.callingPointsToggleState) {
      JourneyLegCallingPointsToggleState.COLLAPSED -> {
        // A collapsed leg with no calling points stays collapsed, and nothing is pushed.
        if (tripLeg.callingPoints != null) {
          tripLeg.callingPointsToggleState = JourneyLegCallingPointsToggleState.EXPANDED
          pushTripLegs()
        }
      }
      JourneyLegCallingPointsToggleState.EXPANDED -> {
        tripLeg.callingPointsToggleState = JourneyLegCallingPointsToggleState.COLLAPSED
        pushTripLegs()
      }
      // The shown code only creates COLLAPSED states and toggles between COLLAPSED and EXPANDED,
      // so this branch only logs.
      JourneyLegCallingPointsToggleState.LOADING -> {
        val exception = IllegalStateException("Received JourneyLegCallingPointsToggleState.LOADING, this shouldn't happen for livedata calling points")
        logger.logException(exception)
      }
    }
  }

  override fun showTripSummary(transactionNumber: String) {
    journey?.run {
      // Buckets by hours from now: 2.5 gives the first label, 0.4 gives "Less than one hour", and
      // -0.2 gives "After"; a missing departure gives "Unavailable".
      val timeBeforeDeparture = departureDateTime?.let { departure ->
        val hoursBeforeDeparture = durationHelper.hoursUntil(departure, timeProvider.now())
        when {
          hoursBeforeDeparture >= 1.0 -> "One or more hours Before departure time"
          hoursBeforeDeparture < 0.0 -> "After departure time"
          else -> "Less than one hour before departure time"
        }
      } ?: "Unavailable"

      analyticsProvider.trackEvent(
        AnalyticsEvent.ChangeYourJourneyTapped,
        mapOf(
          "source_screen" to "itinerary",
          "transaction_number" to transactionNumber,
          "is_eligible_for_change_of_journey" to isEligibleForChangeOfJourney.toString(),
          "change_of_journey_ineligible_reason" to getIneligibleReasonName(),
          "live_journey_information" to obviVioInformation.toString(),
          "time_before_departure" to timeBeforeDeparture
        ).filterValuesNotNull()
      )
      view.hideLoading()
    }
  }

  override fun hideTripSummary() {
    // Null when no journey is held, which leads to the error branch below.
    val crsList = journey?.let { with(stationExplorerHelper) { it.getCrsCodes() } }
    // The recommender's suggestion is used only when its current journey matches the held one by
    // transaction and journey number; on a mismatch, or with no suggested CRS, the first CRS of
    // the journey is used.
    val recommendedCrs = stationExplorerHelper.getCurrentJourney()?.run {
      if (transactionNumber == journey?.transactionNumber && journeyNumber == journey?.journeyNumber) {
        val recommended = stationExplorerHelper.recommendStation()
        recommended?.station?.crs
      } else {
        null
      }
    } ?: crsList?.firstOrNull()

    // Both values are needed; an empty CRS list or no station shows the journey error instead of
    // the notice.
    if (!crsList.isNullOrEmpty() && !recommendedCrs.isNullOrEmpty()) {
      analyticsProvider.trackEvent(
        AnalyticsEvent.ExploreYourStationsTapped, mapOf(
          "source_screen" to "itinerary",
          "recommended_station_crs" to recommendedCrs,
          "journey_station_crs_list" to crsList.joinToString(", "),
        )
      )
      view.showNotice(recommendedCrs, crsList)
    } else {
      showJourneyError()
    }
  }

  override fun showMessage(transactionNumber: String) {
    analyticsProvider.trackEvent(
      AnalyticsEvent.ViewYourBookingLinkTapped, mapOf(
        "transaction_number" to transactionNumber
      )
    )
    awaitingBookingNavigation = true
    view.showContent(Url(configManager.bookingUrl(transactionNumber)), WebViewParameters("Your booking", showModally = true), false)
  }

  override fun refresh() {
    // Requests the journey again using the held identifiers; with no journey held, it stays null
    // and the error is shown.
    journey = journey?.run {
      journeyProvider.requestJourney(transactionNumber, journeyNumber, journeyDirection, this@JourneyItineraryPresenter)
    }
    // A local copy so the null check smart-casts.
    val journey = this.journey

    if (journey == null) {
      showJourneyError()
    } else {
      renderJourney(journey)
    }
  }

  /**
   * Replaces the held journey with the repository's result and renders it.
   */
  override fun onJourneysLoaded(journey: Journey2) {
    this.journey = journey
    renderJourney(journey)
  }

  override fun onViewDropped() {
    // Registers this presenter as a repository callback while removing the listener added in
    // onViewTaken.
    journeyProvider.addCallback(this)
    journeyProvider.removeListener(this)
  }

  /**
   * Shows the empty state and a dialog whose Ok clears the view, then logs a
   * PresenterStateException.
   */
  private fun showJourneyError() {
    view.showEmptyState()
    view.showAlertDialog(
      "Unable to find journey itinerary", "There was a technical error in finding this journey itinerary", AlertAction("Ok") {
        view.clearView()
      }, null, false
    )
    logger.logException(PresenterStateException(3))
  }

  private fun renderJourney(journey: Journey2) {
    // When the mapper gives no details, nothing is rendered: no segments, no trip legs and no
    // door-to-door promotion.
    val itineraryDetails = journeyMapper.toDetails(journey) ?: return
    val liveFeaturesEnabled = configManager.isLiveDataEnabled()
    view.showItinerary(
      itineraryDetails,
      liveFeaturesEnabled && configManager.isTripLegsEnabled(),
      configManager.isNotificationEnabled(),
      configManager.isReservationsEnabled()
    )
    val legs = journey.legs
    if (legs != null) {
      val tickets = journeyMapper.selectTickets(legs, journey.ticketClass)
      val reservationType = if (configManager.isReservationTypeEnabled()) journey.reservationType else null
      view.showSegments(tickets, configManager.isLiveDataEnabled() && configManager.isTripLegsEnabled(), reservationType)

      // Built only once, so later renders from refresh or callbacks keep the user's toggle states
      // and the calling points captured the first time.
      if (!::tripLegsState.isInitialized) {
        tripLegsState = tickets.filter { it.legType == LegType.TRIP }.map {
          // Assumes every TRIP ticket is a JourneyTripLegInformation; any other type throws
          // ClassCastException.
          val tripLeg = it as JourneyTripLegInformation
          val liveLegInformation = tripLeg.liveLegInformation
          // Only the final stop of the live leg is kept
          val lastStop = if (liveLegInformation != null && liveLegInformation.stops != null) {
            // Keeps only the final stop: stops [A, B, C] give [C], and empty stops give an empty
            // list rather than null.
            liveLegInformation.stops.asReversed().take(1)
          } else {
            null
          }
          JourneyLegCallingPointInformationState(it.legId, callingPoints = lastStop)
        } as ArrayList<JourneyLegCallingPointInformationState>
      }

      pushTripLegs()
    }
    if (configManager.isDoorToDoorEnabled()) {
      val cmsStaticData = cmsStaticDataProvider.getCachedStaticData()
      if (cmsStaticData != null) {
        val eligibleStations = cmsStaticData.doorToDoorEligibleStations.crsStationCodes
        val currentTime = timeProvider.now()
        val thresholdHours = configManager.doorToDoorHours()

        // Pre-journey: the first leg has isLner set, its origin CRS is eligible, and its departure
        // is still in the future; a missing departure counts as false.
        val isInPreJourneyContext =
          journey.legs?.firstOrNull()?.let { leg ->
            leg.leg.isLner && leg.leg.origin.crs in eligibleStations && (JourneyUtil.departureDateTime(leg)?.let { it > TimeInstant(currentTime) } ?: false)
          } == true

        // Post-journey: the last leg has isLner set, its destination CRS is eligible, and it
        // arrives later than now plus thresholdHours; with a 2-hour threshold at 10:00, arrival
        // must be after 12:00.
        val isInPostJourneyContext =
          journey.legs?.lastOrNull()?.let { leg ->
            leg.leg.isLner && leg.leg.destination.crs in eligibleStations && (JourneyUtil.arrivalDateTime(leg)?.let { it > TimeInstant.plusHours(thresholdHours, TimeInstant(currentTime)) } ?: false)
          } == true

        if (isInPreJourneyContext || isInPostJourneyContext) {
          analyticsProvider.trackEvent(AnalyticsEvent.DoorToDoorShown, buildJourneyAnalyticsParams(journey))
          feedbackProvider.trackTimedEvent("door_to_door_shown")
          view.showDoorToDoorPromotion(cmsStaticData.doorToDoorItineraryPromotion, DoorToDoorTapAction(this))
        }
      }
    }
  }

  private fun pushTripLegs() {
    val legCallingPointInformationState = tripLegsState.map {
      // The toggle state is sent as its enum ordinal, so reordering
      // JourneyLegCallingPointsToggleState changes the values the view receives.
      LegCallingPointsUpdate(it.legId, it.callingPointsToggleState.ordinal, it.callingPoints)
    }
    view.showItems(ArrayList(legCallingPointInformationState))
  }

  /**
   * A missing direction is replaced with a placeholder, so the map holds no null values.
   */
  internal fun buildJourneyAnalyticsParams(journey: Journey2) = mapOf(
    "transaction_number" to journey.transactionNumber,
    "journey_number" to journey.journeyNumber,
    "journey_direction" to (journey.journeyDirection ?: "JOURNEY_DIRECTION_NOT_AVAILABLE")
  )
}
