/*
 * Presents the change-of-journey screen for one booked transaction, choosing between a first-class
 * upgrade offer, an unavailable state and ineligibility guidance. selectJourneyDate must run
 * first: it stores the transaction number, index and token, and every later updateJourneyView call
 * reuses them to re-request the journey from journeyProvider. Upgrade searches, background
 * requests and reservations run as coroutines held in the single upgradeJob field. The overriding
 * search and transaction callbacks feed their results back into the view. pendingJourney holds an
 * alternative journey that is eligible for change of journey; prefetch refreshes it and a date
 * change shows it.
 */
package renratro

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.FailureReason
import app.booking.ReservationHelper
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.faq.FaqProvider
import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger
import app.sytero.alternatetrains.FareSelectionState
import app.sytero.alternatetrains.UpgradeCandidates
import app.sytero.alternatetrains.UpgradeClassSearchesProviderImpl
import app.sytero.alternatetrains.UpgradeSearchListener
import app.journey.ineligible.ChangeOfJourneyIneligibleScreen
import app.journey.ineligible.IneligibleJourneyStep
import journeys.JourneyProviderImpl
import app.journey5.TransactionsListener
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.presenter.PresenterStateException
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.util.PriceFormatter
import `in`.NetworkReviewJourneyRepository
import confirmation.EvleTraDetailsProviderImpl
import confirmation.SpotlightType
import confirmation.UpgradeStateImpl
import core.model.JourneyTorneNo
import core.model.TransactionsResponse
import core.model.sytero.SyteRoResponse
import core.model.sytero.TicketClass
import core.model.shared.ChangeOfJourneyIneligibleReason
import journey2.Journey2
import journey2.JourneysToDisplay
import kotlinx.coroutines.Job
import app.spotlight.JourneySpotlight
import kotlinx.coroutines.launch

/**
 * The constructor only copies its dependencies into fields. Five of them are also passed to the
 * base presenter.
 */
class RenraTroPresenter(
  dispatchers: RunnerContextImpl,
  sessionManager: SessionManagerImpl,
  analyticsProvider: AnalyticsTracker,
  configManager: ConfigManager,
  upgradeClassSearchesProvider: UpgradeClassSearchesProviderImpl,
  journeyProvider: JourneyProviderImpl,
  syteRoResultsProvider: FareSelectionState,
  reviewJourneyRepository: NetworkReviewJourneyRepository,
  evleTraDetailsProvider: EvleTraDetailsProviderImpl,
  faqProvider: FaqProvider,
  renraTroEligibilityHelper: JourneySpotlight,
  renraTroIneligibleContentHelper: JourneyTicketFilter,
  reservationHelper: ReservationHelper,
  cojDetailsProvider: UpgradeStateImpl,
  traceRepository: NetworkTraceRepository,
) : RenraTroBasePresenter(
  dispatchers,
  configManager,
  sessionManager,
  analyticsProvider,
  traceRepository,
), UpgradeSearchListener, TransactionsListener {

  /**
   * lateinit, so onJourneySelected, onDateChanged and both analytics taps throw if they are called
   * before selectJourneyDate has found a journey.
   */
  internal lateinit var journey: Journey2
  /**
   * Set together with transactionIndex and transactionToken by selectJourneyDate.
   * updateJourneyView reads all three, so it throws UninitializedPropertyAccessException if it is
   * reached before selectJourneyDate.
   */
  private lateinit var transactionNumber: String
  private var transactionIndex = 0
  private var transactionToken: String? = null
  /**
   * One handle shared by background upgrade requests, upgrade searches and reservations. Each
   * launch overwrites it, and only upgradeToFirstClassTapped checks whether it is still active.
   */
  private var upgradeJob: Job? = null
  internal val analytics2 = analyticsProvider
  private val config = configManager
  internal val upgradeClassSearches = upgradeClassSearchesProvider
  private val journeyProvider = journeyProvider
  private val syteRoResults = syteRoResultsProvider
  internal val reviewJourneyStore = reviewJourneyRepository
  internal val evleTraDetails = evleTraDetailsProvider
  private val faqProvider = faqProvider
  private val eligibilityHelper = renraTroEligibilityHelper
  private val ineligibleContentHelper = renraTroIneligibleContentHelper
  internal val reservationHelper = reservationHelper
  internal val cojDetailsController = cojDetailsProvider

  /**
   * Set when a journey with no ticket numbers triggers a reload. The next updateJourneyView hides
   * the loading indicator and clears it.
   */
  private var awaitingJourneyLoad = false
  /**
   * Kept only while eligible for change of journey. updateJourneyView clears it for UNAVAILABLE
   * and INELIGIBLE journeys, and onDateChanged shows it.
   */
  private var pendingJourney: Journey2? = null

  /**
   * Shows the fare options with the FAQ list after the base presenter has handled the new view.
   */
  override fun onViewTaken() {
    super.onViewTaken()
    view.showFareOptions(faqProvider.getFaqs())
  }

  override fun onViewDropped() {
    journeyProvider.selectJourney(this)
  }

  override fun onJourneySelected(journeys: JourneysToDisplay) {
    // takeIf turns an ineligible result into null, so onDateChanged never shows an ineligible
    // journey. The updateJourneyView call that follows may still replace or clear this value.
    pendingJourney = journeyProvider.updateJourney(journey, null)?.takeIf { it.isEligibleForChangeOfJourney }

    updateJourneyView()
  }

  override fun openFaq() {
    view.close()
  }

  override fun onDateChanged() {
    evleTraDetails.isPriceChanged = false
    evleTraDetails.setSpotlightType(SpotlightType.CojDateAndTime)
    // Resets the price-change and spotlight state and registers the current journey as outbound
    // before deciding what to show.
    cojDetailsController.setOutboundJourney(this.journey, false)

    // The selected journey is only shown when neither journey has a flex window
    val selectedJourney = pendingJourney
    // A flex window counts only when both ends are set. A journey with flexWindowStart but a null
    // flexWindowEnd is treated as having none, so it does not block showing the selected journey.
    val hasFlexOutbound = journey.flexWindowStart != null && journey.flexWindowEnd != null
    val hasFlexSelected = selectedJourney?.let { it.flexWindowStart != null && it.flexWindowEnd != null } ?: false

    if (!hasFlexOutbound && selectedJourney != null && !hasFlexSelected) {
      cojDetailsController.setInboundJourney(selectedJourney)
      view.showJourney(selectedJourney)
    } else view.showLoading()
  }

  /**
   * Logs the tap with the current journey's departure time, so journey must already be set.
   */
  override fun onTimeChanged() {
    analytics2.trackEvent(
      AnalyticsEvent.UnavailableOptionSelected, mapOf(
        "option_name" to "ChangeDateOrTimeCTA",
        "departure_datetime" to journey.departureDateTime.toString(),
      )
    )
  }

  override fun applyRestrictions(restrictions: JourneyTorneNo?) {
    // A null restriction shows an error alert and logs an exception instead of opening a page.
    // Otherwise the restriction code goes to analytics before the link opens in a web dialog.
    restrictions?.let {
      val analyticMap = mapOf("restriction_code" to it.restrictionCode)
      analytics2.trackEvent(AnalyticsEvent.ViewTorneNoTapped, analyticMap)

      view.showDialog(it.restrictionNREPageLink, WebViewParameters(title = "Ticket restrictions"))
    } ?: kotlin.run {
      this.showErrorAlert(
        type = "ticket_restrictions_null",
        message = "Unable to open ticket restrictions",
      )

      val error = Exception("Missing ticket restrictions")
      logger.logException(error)
    }
  }

  override fun selectJourneyDate(transactionNumber: String, transactionIndex: Int, transactionToken: String?) {
    this.transactionNumber = transactionNumber
    this.transactionIndex = transactionIndex
    this.transactionToken = transactionToken
    val selectedJourney = journeyProvider.requestJourney(transactionNumber, transactionIndex, transactionToken, null)

    if (selectedJourney != null) {
      journey = selectedJourney

      // Only a non-null, empty ticket number list triggers the reload; a null list goes straight
      // to updateJourneyView. The reload sets awaitingJourneyLoad, so a later updateJourneyView
      // hides the loading state.
      if (selectedJourney.ticketNumbers?.isEmpty() == true) {
        launch {
          awaitingJourneyLoad = true
          view.showGenericError()
          journeyProvider.setJourney(this@RenraTroPresenter, false)
        }
      } else {
        updateJourneyView()
      }
    } else {
      // No journey exists for the given identifiers, so the error is logged and the screen closes.
      logger.logException(PresenterStateException(1))
      view.close()
    }
  }

  private fun updateJourneyView() {
    if (awaitingJourneyLoad) {
      view.hideLoading()
      awaitingJourneyLoad = false
    }
    // Re-requests the journey with the stored identifiers instead of reusing the journey field, so
    // the view reflects the provider's latest copy.
    val updatedJourney =
      journeyProvider.requestJourney(transactionNumber, transactionIndex, transactionToken, null)

    if (updatedJourney != null) {
      journey = updatedJourney

      val availabilityState = eligibilityHelper.getEligibilityState(updatedJourney)

      when (availabilityState) {
        RenraTroEligibility.AVAILABLE -> {
          val candidates = journey.horizonDisplayNotification
          // Cancelled journeys and first-class tickets hide the upgrade. Otherwise a null
          // candidate set means LOADING and a preferred ticket means AVAILABLE. Example: a
          // standard-class journey that is not cancelled, with candidates but no preferred ticket,
          // gives UNAVAILABLE.
          val state = when {
            candidates?.isJourneyCancelled == true -> AvailabilityState.HIDDEN
            updatedJourney.ticketClass == TicketClass.FIRST -> AvailabilityState.HIDDEN
            else -> {
              val candidates = upgradeClassSearches.createUpgradeCandidates(updatedJourney)
              when {
                candidates == null -> AvailabilityState.LOADING
                candidates.getPreferredTicket() != null -> AvailabilityState.AVAILABLE
                else -> AvailabilityState.UNAVAILABLE
              }
            }
          }

          view.showRestrictionDialog(updatedJourney, true, state)
          // Only LOADING and AVAILABLE start the background upgrade request, so no request runs
          // when the upgrade is hidden or known to be unavailable.
          if (state != AvailabilityState.UNAVAILABLE && state != AvailabilityState.HIDDEN) {
            upgradeJob = launch {
              startBackgroundUpgradeClassRequest()
            }
          }
          // With prefetch enabled, the journey is refreshed with this presenter as listener and
          // pendingJourney is replaced. It becomes null if the refreshed journey is ineligible.
          if (config.isRenraTroPrefetchEnabled()) {
            val refreshedJourney = journeyProvider.updateJourney(updatedJourney, this)
            pendingJourney = refreshedJourney?.takeIf { it.isEligibleForChangeOfJourney }
          }
        }
        RenraTroEligibility.UNAVAILABLE -> {
          pendingJourney = null
          val candidates = journey.horizonDisplayNotification
          // Even when change of journey is unavailable, a cancelled journey still hides the
          // upgrade section.
          val state = if (candidates?.isJourneyCancelled == true) AvailabilityState.HIDDEN else AvailabilityState.UNAVAILABLE
          view.showRestrictionDialog(updatedJourney, false, state)
        }
        RenraTroEligibility.INELIGIBLE -> {
          pendingJourney = null
          view.showSyteRoResults(getContent(updatedJourney))
        }
      }
    } else {
      logger.logException(PresenterStateException(1))
      view.close()
    }
  }

  private fun getContent(journey: Journey2): ChangeOfJourneyIneligibleScreen {
    val contentConfig = ineligibleContentHelper.config

    // Skips lead-time reasons and uses the first remaining one. Example: [COJ_LEAD_TIME_EXCEEDED,
    // REFUND_REQUESTED] gives the refund screen, while a null list, or one holding only lead-time
    // reasons, falls to the generic screen.
    return when (journey.changeOfJourneyIneligibleReasons?.firstOrNull { it != ChangeOfJourneyIneligibleReason.COJ_LEAD_TIME_EXCEEDED }) {
      ChangeOfJourneyIneligibleReason.REFUND_REQUESTED -> {
        // Built once because the first step's message embeds it as a link.
        val myAccountUrl = contentConfig.myAccountBookingUrl(journey.transactionNumber).toString()
        ChangeOfJourneyIneligibleScreen(
          title = "You cannot request another refund or a change of journey once a refund or change has been requested.",
          buttonText = "Contact us",
          buttonUrl = contentConfig.contactUsUrl().toString(),
          steps = listOf(
            IneligibleJourneyStep(
              title = "Check your refund request status",
              message = "Your refund case status is shown with your booking details within <a href=\"$myAccountUrl\">My Account</a>.",
            ),
            IneligibleJourneyStep(
              title = "Get in touch",
              message = "If your original refund request was not related to a change of journey, please contact us to discuss your options for this booking.",
            ),
          ),
        )
      }
      // The titles of this screen and the generic one are HTML fragments that embed the refund
      // request URL, which is also the button target.
      ChangeOfJourneyIneligibleReason.NOT_ETICKET_FULFILLED -> {
        ChangeOfJourneyIneligibleScreen(
          title = "<p>The tickets for this journey are not sytaNo, so any refunds or changes mean you will need to post your tickets to us or take a picture of them.</p><p>If you would like to cancel your journey you can <a href=\"${contentConfig.refundRequestUrl()}\">request a refund</a>, depending on your ticket type or the circumstance.</p><p>If you would like to change your travel dates or times, you can do this online.</p>",
          buttonText = "Request a change",
          buttonUrl = contentConfig.refundRequestUrl().toString(),
          steps = listOf(
            IneligibleJourneyStep(
              title = "You’ll need your booking reference",
              message = "Copy it here or make a note of it: ${journey.transactionNumber}",
            ),
          ),
        )
      }
      else -> {
        ChangeOfJourneyIneligibleScreen(
          title = "<p>If you would like to cancel your journey you can <a href=\"${contentConfig.refundRequestUrl()}\">request a refund</a>, depending on your ticket type or the circumstance.</p><p>If you would like to change your travel dates or times, you can do this online.</p>",
          buttonText = "Request a change",
          buttonUrl = contentConfig.refundRequestUrl().toString(),
          steps = listOf(
            IneligibleJourneyStep(
              title = "You’ll need your booking reference",
              message = "Copy it here or make a note of it: ${journey.transactionNumber}",
            ),
          ),
        )
      }
    }
  }

  override fun onRetry() = retryReservation()

  // Repeats the reservation for the fare and ticket that were last selected
  fun retryReservation() {
    // Returns without any feedback when syteRoResults holds no outbound fare or no ticket label.
    val journeyFare = syteRoResults.getOutboundJourney() ?: return
    val ticketId = syteRoResults.getTicketLabel() ?: return
    view.showGenericError()

    val journeyOptionToken = journeyFare.journeyOptionToken
    upgradeJob = launch {
      // A retry always passes false for upgradeOffered, whatever the earlier reservation passed.
      makeReservation(journeyOptionToken, ticketId, false)
    }
  }

  override fun onCandidatesFound(
    candidates: UpgradeCandidates,
    upgradeOffered: Boolean,
    showAvailability: Boolean,
    journey: Journey2,
  ) {
    val ticket = candidates.getPreferredTicket()
    val tempJourney = candidates.journey

    // With showAvailability set, only availability is shown and no reservation is made. A
    // preferred ticket with a price in pennies shows the formatted price; every other case shows
    // the ticket list.
    if (showAvailability)
      if (ticket != null) {
        ticket.cojPriceInPennies?.let {
          view.showError(PriceFormatter.formatPrice(it, false))
        } ?: kotlin.run {
          view.showTicketList()
        }
      } else {
        view.showTicketList()
      }
    else
      if (ticket != null && tempJourney != null) {
        // Stores the search response, journey and ticket before reserving. retryReservation later
        // reads its fare and ticket from the same syteRoResults.
        syteRoResults.setSyteRoResponse(candidates.syteRoResponse)
        syteRoResults.setFormattedTime(tempJourney.id)
        syteRoResults.setSubtitle(ticket.id)

        val journeyOptionToken = tempJourney.journeyOptionToken
        val ticketLabel = ticket.id
        upgradeJob = launch {
          makeReservation(journeyOptionToken, ticketLabel, upgradeOffered)
        }
      } else {
        // A reservation needs both a preferred ticket and a candidate journey. Without them,
        // loading ends and the fare-unavailable alert is shown.
        view.hideLoading()
        showGenericError()
      }
  }

  override fun onSearchResult(
    response: Result.Failure<SyteRoResponse>,
    upgradeOffered: Boolean,
    journey: Journey2,
  ) {
    view.hideLoading()

    // When the upgrade was offered, any failure just reveals the ticket list, and the failure
    // reason is not inspected.
    if (upgradeOffered) {
      view.showTicketList()

      return
    }

    when (response.reason) {
      // The retry reruns the full upgrade tap flow, including its active-job guard.
      FailureReason.OFFLINE -> this.showRetryableOfflineAlert(
        "fare_search",
        this::upgradeToFirstClassTapped,
      )
      FailureReason.SERVICE_UNAVAILABLE -> this.showServiceUnavailableError(response.errorResponse)
      else -> {
        view.showAlertDialog(
          config.genericErrorText(),
          null,
          AlertAction("OK", NoOpHandler),
        )
      }
    }
  }

  override fun upgradeToFirstClassTapped() {
    // Ignores taps while any coroutine stored in upgradeJob is still running, because every launch
    // in this class shares that handle.
    if (upgradeJob?.isActive == true) return

    evleTraDetails.setSpotlightType(SpotlightType.CojUpgradeCta)
    view.showGenericError()
    upgradeJob = launch {
      val searchTrigger = SyteRoTrigger(
        isUserInstigated = true,
        isBackgroundSearch = false,
        location = "FirstClassUpgradeCtaCojScreen",
        reason = SyteRoReason.UPGRADE_CLASS
      )

      // Passes itself as the listener, so the outcome comes back into this presenter. The trigger
      // marks the search as user-started and not a background search.
      upgradeClassSearches.fetchUpgradeSearch(this@RenraTroPresenter, journey, searchTrigger)
    }
  }

  /**
   * Opens the FAQ page in a web dialog titled FAQs.
   */
  override fun hideProgress() {
    view.showDialog(
      "https://www.operator.example/faq/",
      WebViewParameters(title = "FAQs")
    )
  }

  override fun onTransactionsResult(response: Result.Failure<TransactionsResponse>) {
    // The failure is not inspected. Any transactions result rebuilds the view from the provider's
    // current journey.
    updateJourneyView()
  }

  /**
   * Logs the upgrade tap as an unavailable option, with the current departure time.
   */
  override fun submitForm() {
    analytics2.trackEvent(
      AnalyticsEvent.UnavailableOptionSelected, mapOf(
        "option_name" to "FirstClassUpgradeCTA",
        "departure_datetime" to journey.departureDateTime.toString(),
      )
    )
  }

  /**
   * Records the error in analytics before showing it. Retry runs the supplied callback and Cancel
   * does nothing.
   */
  fun showRetryableError(onRetry: () -> Unit) {
    analytics2.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "generic_error"))
    view.showAlertDialog(
      config.genericErrorText(),
      null,
      AlertAction("Retry", onRetry),
      AlertAction("Cancel", NoOpHandler),
    )
  }

  /**
   * Uses the fare-unavailable texts from config. Unlike view.showGenericError, this shows an alert
   * with a single OK action and tracks no analytics.
   */
  fun showGenericError() {
    view.showAlertDialog(
      config.fareUnavailableHeading(),
      config.fareUnavailableText(),
      AlertAction("OK", NoOpHandler),
    )
  }

  companion object
}
