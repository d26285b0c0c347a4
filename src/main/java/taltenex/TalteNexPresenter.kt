/*
 * Drives the details screen for a journey that is still being chosen: once the view is taken, it
 * reads the chosen journey from the fare-selection state and pushes a summary, bulletins and
 * per-leg services to the view, then fetches calling points for the whole journey. Each TRIP leg
 * has a JourneyLegCallingPointsState. Taps, the fetch result and the error dialog move that state
 * between CallingPointsToggleState values, and pushTripLegsToView re-sends every leg after each
 * change. onViewTaken must run first, because it assigns both lateinit fields the other methods
 * read. Two flags guard the fetch: one while a request is in flight, and one after a success that
 * stops any later fetch.
 */
package taltenex

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ErrorType
import app.synorio.SynorioUserSession
import app.booking.ui.Result
import app.booking3.JourneyFormatter.Companion.formatDateString
import app.booking3.JourneyFormatter.Companion.formatDuration
import app.booking3.JourneyFormatter.Companion.formatLegsAsChanges
import app.booking3.JourneyFormatter.Companion.formatTimeString
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.journey.NetworkJourneyRepository
import app.journey5.JourneyFactory
import app.presenter.AlertAction
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import time.TimeConstants
import app.trace.NetworkTraceRepository
import core.model.sytero.JourneyCallingPointsResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.StopType
import core.model.sytero.JourneyStatus
import core.model.shared.EvreFenOption
import core.model.shared.LegType
import kotlinx.coroutines.launch

/**
 * The dispatchers, session manager and trace repository are only passed on to
 * JourneyInfoPresenter.
 */
public class TalteNexPresenter(
  dispatchers: RunnerContextImpl,
  sessionManager: SessionManagerImpl,
  private val analyticsProvider: AnalyticsTracker,
  internal val configManager: ConfigManager,
  private val sessionProvider: SynorioUserSession,
  private val syteRoResultsProvider: FareSelectionState,
  private val journeyRepository: NetworkJourneyRepository,
  internal val cmsStaticDataProvider: CmsStaticDataCache,
  internal val journeyMapper: JourneyFactory,
  traceRepository: NetworkTraceRepository
) : JourneyInfoPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
  /**
   * True while a calling-points request coroutine runs, so a retry or tap meanwhile starts no
   * second request; the finally block clears it even if the request throws.
   */
  private var isFetchingCallingPoints = false
  /**
   * Set after the first successful response; one response covers every leg of the journey token,
   * so no later fetch is made.
   */
  private var callingPointsLoaded = false

  /**
   * Assigned in onViewTaken; reading it before then throws UninitializedPropertyAccessException.
   */
  internal lateinit var selectedJourneyResponse: JourneyFareResponse
  /**
   * One entry per TRIP leg, in leg order; assigned only once onViewTaken gets past the
   * null-journey check, and kept across later onViewTaken calls.
   */
  private lateinit var tripLegsState: List<JourneyLegCallingPointsState>

  /**
   * Reacts only if some leg is LOADING, meaning a tapped leg is waiting; a failed background fetch
   * from onViewTaken with no leg loading shows nothing. Network and other failures keep legs
   * LOADING behind a retry dialog whose buttons refetch or reset them.
   */
  private fun handleCallingPointsError(failure: Result.Failure<*>) {
    if (tripLegsState.any { it.callingPointsToggleState == CallingPointsToggleState.LOADING }) {
      when {
        failure.reason == ErrorType.NetworkError -> {
          analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "lost_connectivity", "error_action" to "calling_points"))
          showRetryDialog(configManager.lostConnectionTitle(), configManager.lostConnectionMessage())
        }
        failure.reason == ErrorType.ServerTimeout -> {
          // A timeout offers no retry: loading legs return to COLLAPSED before the
          // service-unavailable error is shown.
          resetLoadingLegs()
          showServiceUnavailableError(failure.errorResponse)
        }
        else -> {
          // The generic error text is used as the dialog title, with no message.
          showRetryDialog(configManager.errorMessage(), null)
        }
      }
    }
  }

  /**
   * Matches response legs to leg states by legId and stores display rows on every matched leg,
   * whatever its toggle state. Example: legs A COLLAPSED and B LOADING both get calling points, B
   * turns EXPANDED and the view is updated; with both COLLAPSED the points are stored silently and
   * shown on the next tap.
   */
  private fun applyCallingPointsResponse(response: JourneyCallingPointsResponse) {
    var isNeedToPushTripLegsToView = false
    tripLegsState.forEach { state ->
      val leg = response.legs.firstOrNull { it.legId == state.legId }
      if (leg != null) {
        state.callingPoints = leg.callingPoints.map {
          val scheduledArrivalTime = it.arrivalDateTime.toDisplayTime()
          val scheduledDepartureTime = it.departureDateTime.toDisplayTime()
          // An empty departure time, whether missing or unformattable, falls back to the arrival
          // time, and the real time follows the same choice.
          val useArrivalTime = scheduledDepartureTime.isEmpty()
          val stationName = it.station.displayName
          val scheduledTime = if (useArrivalTime) scheduledArrivalTime else scheduledDepartureTime
          val realTime = if (useArrivalTime) formatTimeString(it.arrivalRealTime) else formatTimeString(it.departureRealTime)

          val statusLabel = it.status
          // Only these three stop types get a label; every other stop gets null.
          val partialStopLabel = when (it.stopType) {
            StopType.PICK_UP_ONLY -> "Pick up only"
            StopType.SET_DOWN_ONLY -> "Set down only"
            StopType.REQUEST_STOP -> "Request stop"
            else -> null
          }
          CallingPoint(stationName, scheduledTime, realTime, statusLabel, partialStopLabel)
        }
        // Stays true once any leg was LOADING, so one push at the end covers all legs.
        isNeedToPushTripLegsToView = state.callingPointsToggleState == CallingPointsToggleState.LOADING || isNeedToPushTripLegsToView
        if (state.callingPointsToggleState == CallingPointsToggleState.LOADING) state.callingPointsToggleState = CallingPointsToggleState.EXPANDED
      } else {
        println("Warning: No leg present in calling points response for legId ${state.legId}.")
        // onStationSelected ignores ERROR legs, so this leg can no longer be toggled.
        state.callingPointsToggleState = CallingPointsToggleState.ERROR
        isNeedToPushTripLegsToView = true
      }
    }
    if (isNeedToPushTripLegsToView) pushTripLegsToView()
  }

  /**
   * Turns every LOADING leg back to COLLAPSED and pushes even when nothing changed; used by the
   * timeout path and by the dialog's cancel and dismiss.
   */
  fun resetLoadingLegs() {
    tripLegsState.forEach {
      if (it.callingPointsToggleState == CallingPointsToggleState.LOADING) it.callingPointsToggleState = CallingPointsToggleState.COLLAPSED
    }
    pushTripLegsToView()
  }

  override fun onViewTaken() {
    super.onViewTaken()
    val isCheapest = syteRoResultsProvider.isCheapest()
    // An outbound search (isCheapest) reads the outbound journey, an inbound one the selected inbound journey. If it is null,
    // the error is logged and the method returns before anything else is shown or fetched.
    selectedJourneyResponse = when {
      isCheapest -> syteRoResultsProvider.getOutboundJourney()
      else -> syteRoResultsProvider.getSelectedJourney()
    } ?: run {
      view.hideProgress()
      val direction = if (isCheapest) "outbound" else "inbound"
      logger.logException(PresenterStateException("TalteNexPresenter ($direction)", "$direction JourneyFareResponse"))
      return
    }
    val isDiningFeatureEnabled = configManager.isDiningEnabled() && configManager.isDiningLevelFeatureEnabled()
    // One analytics event per leg, non-trip legs included, each carrying the combined dining flag.
    selectedJourneyResponse.legs.forEach { analyticsProvider.trackEvent(AnalyticsEvent.TalteNexView, mapOf("dining_level" to it.evreFenOption.name, "dining_level_feature_on" to isDiningFeatureEnabled)) }
    val journey = selectedJourneyResponse.run {
      // isOvertaken is shown only when the overtaken config flag is also on, and isCancelled is
      // derived from the status.
      TalteNex(
        date = formatDateString(departureTime),
        originStation = originStation.displayName,
        departureTime = formatTimeString(departureTime),
        destinationStation = destinationStation.displayName,
        arrivalTime = formatTimeString(arrivalTime),
        duration = formatDuration(TimeConstants.fromMinutes(durationInMinutes), false),
        changeInformation = formatLegsAsChanges(legs),
        departureRealTime = formatTimeString(departureRealTime),
        arrivalRealTime = formatTimeString(arrivalRealTime),
        status = status,
        isOvertaken = configManager.isOvertakenEnabled() && isOvertaken,
        // A journey still being chosen has no booking, fulfilment or live data yet.
        fulfilment = 0, collectionReference = null, obviVioInformation = null, bookingDetails = null,
        flexWindowStart = null, flexWindowEnd = null, isThirdPartyImport = false,
        isCancelled = status == JourneyStatus.CANCELLED, flexiAvailableServices = null
      )
    }

    view.showTalteNex(journey)

    // Loyalty content loads only when the journey is eligible, both loyalty flags are on, the
    // session is SSO and the user has opted in; it runs in its own coroutine, so the rest of this
    // method does not wait.
    if (selectedJourneyResponse.isEligibleForLoyalty && configManager.isLoyaltyEnabled() && configManager.isLoyaltyPromoEnabled()) {
      if (sessionProvider.isSsoSession() && sessionProvider.getUserInfo()?.loyaltyStatus == SynorioUserSession.OptInStatus.OPTED_IN) {
        launch { fetchCmsStaticDataContinuation() }
      }
    }

    // Journey bulletins lacking both title and description are dropped, while station messages are
    // never filtered. Example: 2 station messages and 3 bulletins, one empty, give 4 entries.
    val journeyBulletins = selectedJourneyResponse.bulletins
      .filter { it.title != null || it.description != null }
      .map { JourneyBulletin(title = it.title, message = it.description) }
    val stationBulletins = selectedJourneyResponse.stationMessages.map { JourneyBulletin(title = null, message = it.message) }
    // Station messages are listed ahead of the journey bulletins
    val allBulletins = stationBulletins + journeyBulletins
    // In summary mode the view gets only the count, 4 in that example, instead of the entries.
    if (configManager.isBulletinSummaryEnabled()) {
      view.showFulfilment(allBulletins.size)
    } else {
      view.showJourneyBulletins(ArrayList(allBulletins))
    }

    // Leg copies get the dining option cleared to NONE unless both dining flags are on, so the
    // service list shows no dining level the config hides.
    val flexiLegs = selectedJourneyResponse.legs.map {
      it.copy(
        evreFenOption = if (configManager.isDiningEnabled() && configManager.isDiningLevelFeatureEnabled()) it.evreFenOption
        else EvreFenOption.NONE
      )
    }
    view.showFlexiServices(
      sequence { yieldAll(mapLegsWithChangeTransferLegBetweenTrips(flexiLegs)) }
        .toList()
    )

    // On a later onViewTaken the existing leg states, with their loaded points and toggles, are
    // re-sent rather than rebuilt.
    when {
      ::tripLegsState.isInitialized -> pushTripLegsToView()
      else -> tripLegsState = selectedJourneyResponse.legs
        .filter { it.type == LegType.TRIP }
        .map { JourneyLegCallingPointsState(it.legId) }
    }

    // Runs on every onViewTaken but does nothing once calling points have loaded.
    fetchJourneyCallingPoints()
  }

  override fun loadJourneyInfo() {
    logger.info("BackButtonTapped for TalteNexPresenter")
    view.hideProgress()
  }

  override fun loadCallingPoints() {
    view.showNoJourneys()
  }

  /**
   * single throws if legId matches no leg state or more than one. LOADING and ERROR legs ignore
   * taps, so repeated taps during a load start nothing.
   */
  override fun onStationSelected(legId: String) {
    val state = tripLegsState.single { it.legId == legId }

    when (state.callingPointsToggleState) {
      CallingPointsToggleState.HIDDEN, CallingPointsToggleState.COLLAPSED -> when {
        state.callingPoints != null -> {
          state.callingPointsToggleState = CallingPointsToggleState.EXPANDED
          pushTripLegsToView()
        }
        else -> {
          // The leg is pushed as LOADING before the fetch; a successful result then turns it
          // EXPANDED.
          state.callingPointsToggleState = CallingPointsToggleState.LOADING
          pushTripLegsToView()

          fetchJourneyCallingPoints()
        }
      }
      CallingPointsToggleState.EXPANDED -> {
        state.callingPointsToggleState = CallingPointsToggleState.COLLAPSED
        pushTripLegsToView()
      }
      else -> {}
    }
  }

  /**
   * The token is read before launching, so the request uses the journey selected at call time.
   */
  private fun fetchJourneyCallingPoints() {
    if (!isFetchingCallingPoints && !callingPointsLoaded) {
      val token = selectedJourneyResponse.journeyOptionToken
      launch {
        isFetchingCallingPoints = true
        try {
          when (val response = journeyRepository.fetchJourneyCallingPoints(token)) {
            is Result.Success -> {
              applyCallingPointsResponse(response.data)
              // Set only after applying the response; a failure leaves it false, so Retry or
              // another tap can fetch again.
              callingPointsLoaded = true
            }
            is Result.Failure -> handleCallingPointsError(response)
          }
        } finally {
          isFetchingCallingPoints = false
        }
      }
    }
  }
  /**
   * Returns an empty string when formatting throws and logs the exception only for non-empty
   * input, so an absent time falls back quietly and applyCallingPointsResponse treats empty as
   * missing.
   */
  private fun String?.toDisplayTime() = runCatching { formatTimeString(this) }
    .onFailure { if (this?.isNotEmpty() == true) logger.logException(it) }
    .getOrDefault("")

  /**
   * Retry refetches while legs stay LOADING, so success expands them; Cancel and dismissal both
   * reset them to COLLAPSED. A null title becomes an empty string.
   */
  private fun showRetryDialog(title: String?, message: String?) {
    view.showAlertDialog(
      title = title.orEmpty(),
      message = message,
      positive = AlertAction("Retry") { fetchJourneyCallingPoints() },
      negative = AlertAction("Cancel") { resetLoadingLegs() },
      dismissHandler = { resetLoadingLegs() }
    )
  }

  /**
   * Sends a new list with one update per leg in tripLegsState order, carrying each toggle state
   * and the calling points, which stay null until loaded.
   */
  private fun pushTripLegsToView() {
    view.showCallingPoints(
      ArrayList(tripLegsState.map {
        JourneyLegCallingPointsUpdate(
          legId = it.legId,
          callingPointsToggleState = it.callingPointsToggleState,
          callingPoints = it.callingPoints
        )
      })
    )
  }
}
