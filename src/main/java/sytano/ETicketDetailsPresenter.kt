/*
 * Drives the eTicket details screen: it tracks taps for changing a journey or viewing a booking,
 * loads eTicket details from the cache or the network, and picks which tickets the view lists.
 * updateSytaNo reads the cached journey and details first. It then either displays the cached
 * details directly or launches a network fetch, and both paths end in displaySytaNo. displaySytaNo
 * asks StaleJourneyDataHelper for a stale-data message, maps the response into tickets, and
 * filters them by UTN and direction. showMessage chooses between fetching the eTicket URL through
 * fetchETicketUrl and showing the ticket dialog. hasView checks around each fetch keep view calls
 * from running once the view is gone.
 */
package sytano

import app.booking.DateTimeUtils
import app.booking.getIneligibleReasonName
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.cache.SavedETicketIdentifier
import app.cache.TicketStore
import app.collections.nonNullEntries
import app.config.ConfigManager
import app.config2.Platform
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.eticket.network.NetworkETicketDetailsRepository
import app.eticket.network.fetchSytaNo
import journeys.JourneyProviderImpl
import app.session2.SessionManagerImpl
import app.tickets.ETicket
import app.tickets.ETicketDetailsMapper
import app.tickets.SytaNoCache
import app.tickets.PurchasedSytaNoProvider
import app.ticket.TicketException
import app.trace.NetworkTraceRepository
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.time.Clock
import app.util.parseDateTime
import core.model.ETicketDetailsResponse
import core.model.sytero.JourneyDirection
import journey2.FlexiProduct
import journey2.Journey2
import journey2.NativeETicketParameters
import kotlinx.coroutines.launch
import app.network.NetworkRequestFailureReason
import io.ktor.http.Url

/**
 * configManager and analyticsProvider are kept as fields and also handed to SytaNoBasePresenter,
 * while dispatchers, sessionManager and traceRepository go only to the base class.
 */
class ETicketDetailsPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    internal val configManager: ConfigManager,
    private val journeyProvider: JourneyProviderImpl,
    internal val analyticsProvider: AnalyticsTracker,
    internal val eTicketDetailsRepository: NetworkETicketDetailsRepository,
    private val sytaNoCache: TicketStore,
    internal val eTicketDetailsProvider: SytaNoCache,
    private val purchasedSytaNoProvider: PurchasedSytaNoProvider,
    private val eTicketDetailsMapper: ETicketDetailsMapper,
    private val staleJourneyDataHelper: StaleJourneyDataHelper,
    traceRepository: NetworkTraceRepository
) : SytaNoBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Fixed to the system clock, so the departure-time bucket in showError depends on the real
     * current time.
     */
    internal val clock: Clock = Clock.System
    private val dateTimeUtils = DateTimeUtils()

    /**
     * The journey is looked up by transaction number among all journeys; if none matches, no event
     * is tracked, but loading is still hidden.
     */
    override fun showError(transactionNumber: String) {
        // Track the tap on 'Change your journey' for the journey with this transaction number
        val journey = journeyProvider.fetchJourney()
            ?.allJourneys()
            ?.find { it.transactionNumber == transactionNumber }

        if (journey != null) {
            // Buckets by whole hours: 3 hours to go gives "One or more hours", -2 gives "After
            // departure time", and 0 gives "Less than one hour". A journey without a departure
            // time gives "Unavailable".
            val timeBeforeDeparture = journey.departureDateTime?.let { departureDateTime ->
                val currentDateTime = clock.now()
                val hoursBeforeDeparture = dateTimeUtils.hoursUntil(departureDateTime, currentDateTime)
                when {
                    hoursBeforeDeparture >= 1 -> "One or more hours Before departure time"
                    hoursBeforeDeparture < 0 -> "After departure time"
                    else -> "Less than one hour before departure time"
                }
            } ?: "Unavailable"
            val attributes = mapOf(
                "source_screen" to "e_ticket_details",
                "transaction_number" to transactionNumber,
                "is_eligible_for_change_of_journey" to journey.isEligibleForChangeOfJourney.toString(),
                "change_of_journey_ineligible_reason" to journey.getIneligibleReasonName(),
                "live_journey_information" to journey.obviVioInformation.toString(),
                "time_before_departure" to timeBeforeDeparture
            ).nonNullEntries()
            analyticsProvider.trackEvent(
                AnalyticsEvent.ChangeYourJourneyTapped,
                attributes
            )
        }
        // Runs whether or not a matching journey was found.
        view.hideLoading()
    }

    override fun showTicketDetails(url: String, accessCode: String?, fulfilmentType: String?) {
        // Only stores the identifier: accessCode is kept as googleJWT and fulfilmentType as
        // googleObjectId, with the second field left null.
        sytaNoCache.saveIdentifier(
            SavedETicketIdentifier(url, null, googleJWT = accessCode, googleObjectId = fulfilmentType)
        )
    }

    override fun showTicketNumber(ticketNumber: String) {
        analyticsProvider.trackEvent(AnalyticsEvent.ViewBookingTapped, mapOf("source_screen" to "e_ticket_details"))
        // Opens the booking page for this ticket number modally in a web view titled "Your
        // booking".
        view.showContent(
            Url(configManager.getBookingUrl(ticketNumber)),
            WebViewParameters(title = "Your booking", showModally = true),
            false
        )
    }

    /**
     * A stale-data refresh tap forces a network reload by passing shouldRefreshJourney = true.
     */
    override fun showJourneyTickets(direction: JourneyDirection?, transactionNumber: String, utns: ArrayList<String>) {
        analyticsProvider.track(AnalyticsEvent.JourneysStaleDataRefreshTapped)
        updateSytaNo(transactionNumber, utns, direction, shouldRefreshJourney = true)
    }

    /**
     * Chooses between cached and fetched eTicket details, and optionally refreshes the journeys
     * too.
     */
    override fun updateSytaNo(
        transactionNumber: String,
        utns: List<String>,
        direction: JourneyDirection?,
        shouldRefreshJourney: Boolean
    ) {
        // The journey and sytaNo are read before any refresh, so a refreshed display still uses
        // this cached journey.
        val cachedJourney = journeyProvider.searchJourneys(direction, transactionNumber, utns)
        // Null means no details are cached for this transaction, which sends the non-refresh path
        // to the network.
        val sytaNo = eTicketDetailsProvider.getETicketDetails(transactionNumber)
        val journey = cachedJourney?.journey
        val journeyFetchTimeMillis = cachedJourney?.timeFetched
        // The local function's single parameter decides the path; calls below with the named
        // argument resolve to it, not to the override.
        fun updateSytaNo(noCachedSytaNoAvailable: Boolean) {
            if (noCachedSytaNoAvailable) {
                // On the network path the journey fetch time is passed as null, so the stale-data
                // helper returns null and displaySytaNo shows plain content.
                launch {
                    view.showLoading()
                    val bookingSearchResults = listOf(eTicketDetailsRepository.fetchSytaNo(transactionNumber))
                    view.hideLoading()
                    // The list is built from one element, so this check always holds.
                    assert(bookingSearchResults.size == 1) { "BookingSearchResults size was ${bookingSearchResults.size}, expected 1" }
                    displaySytaNo(bookingSearchResults.first(), utns, direction, journey, null)
                }
            } else {
                // sytaNo is non-null here because this branch is only reached from the call
                // below when the cache returned a value.
                displaySytaNo(sytaNo!!, utns, direction, journey, journeyFetchTimeMillis)
            }
        }
        // When refreshing, fetch the ETicket details for this transaction and refresh the journeys as well
        if (shouldRefreshJourney) {
            // launch returns before the fetch completes, so setJourney runs while the fetch is
            // pending; the display still uses the journey captured above.
            updateSytaNo(noCachedSytaNoAvailable = true)
            journeyProvider.setJourney()
        } else {
            // When details are cached they are displayed synchronously, with the journey's fetch
            // time, so a stale-data message can appear.
            updateSytaNo(noCachedSytaNoAvailable = sytaNo == null)
        }
    }

    override fun showMessage(transactionNumber: String) {
        // Journey2 entries are searched first; flexi products are tried only if no journey
        // matches.
        val journeys = journeyProvider.fetchJourney()
        val journey = journeys?.allJourneys()?.find { it.transactionNumber == transactionNumber
        } ?: journeys?.upcomingFlexiProducts?.find { it.transactionNumber == transactionNumber }
        // Both types give the same parameter shape, so the branch below does not need to know
        // which kind was found.
        val nativeParams = when (journey) {
            is Journey2 -> NativeETicketParameters(
                fulfilment = journey.fulfilment,
                appleSerialNumbers = journey.appleSerialNumbers,
                googleJWT = journey.googleJwt
            )
            is FlexiProduct -> NativeETicketParameters(
                fulfilment = journey.fulfilment,
                appleSerialNumbers = journey.appleSerialNumbers,
                googleJWT = journey.googleJWT
            )
            else -> null
        }
        // A flexi product counts as fulfilled only when its fulfilment is 1.
        val isTicketFulfilled = when (journey) {
            is Journey2 -> journey.isTicketFulfilled
            is FlexiProduct -> journey.fulfilment == 1
            else -> false
        }

        // The wallet type reported in analytics follows the platform: "google" on Android, "apple"
        // otherwise.
        val ticketType = if (configManager.getAppInfo().platform == Platform.Android) {
            "google"
        } else {
            "apple"
        }

        // If nothing matched the transaction, nativeParams is null and the tap does nothing, with
        // no analytics either.
        nativeParams?.let {
            // Only fulfilment type 1, or type 4 once the ticket is fulfilled, is handled here
            if (it.fulfilment == 1 || (it.fulfilment == 4 && isTicketFulfilled)) {
                // Without wallet details the eTicket URL has to be fetched from the server first
                if (it.appleSerialNumbers.isNullOrEmpty() &&
                    (it.googleJWT.isNullOrEmpty() || it.googleJWT!!.isBlank())) {
                    // Wallet details are missing when there are no Apple serial numbers and the
                    // Google JWT is null, empty or blank.
                    analyticsProvider.trackEvent(AnalyticsEvent.AddETicketTapped, mapOf("eticket_type" to ticketType))
                    launch { fetchETicketUrl(transactionNumber = transactionNumber) }
                } else {
                    // Passes the JWT from the matched journey or product, so the dialog gets the
                    // Google pass without another fetch.
                    analyticsProvider.trackEvent(AnalyticsEvent.ViewETicketTapped, mapOf("eticket_type" to ticketType))
                    // The wallet details are already known, so the ticket dialog can be shown directly
                    view.showTicketDialog(transactionNumber = transactionNumber, googleJwt = nativeParams.googleJWT)
                }
            }
        }
    }

    /**
     * hasView is checked before and after the suspending fetch, so a view that detaches
     * mid-request is never updated. A result that is neither Success nor Failure is ignored.
     */
    internal suspend fun fetchETicketUrl(transactionNumber: String) {
        if (!hasView()) return
        val result = purchasedSytaNoProvider.fetchSytaNo(transactionNumber)
        if (!hasView()) return
        if (result is Result.Success) {
            view.showPurchaseState(result.data)
        } else if (result is Result.Failure) {
            // Failures are told apart by their reason code: offline offers a retry, a server
            // error shows the service-unavailable alert.
            when (result.reason) {
                // Each retry tap launches this same function again with the same transaction
                // number.
                NetworkRequestFailureReason.DEVICE_OFFLINE -> showRetryableOfflineAlert("sytano_url_fetch_failed") {
                    launch { fetchETicketUrl(transactionNumber) }
                }
                NetworkRequestFailureReason.SERVER_ERROR -> showServiceUnavailableError(result.errorResponse)
                else -> showErrorAlert("sytano_url_fetch_failed")
            }
        }
    }

    override fun showEmpty() {
        // Logs the missing-eTicket case before showing the configured message with a single OK
        // button that does nothing.
        logger.logException(TicketException(), 2)

        view.showAlertDialog(
            title = configManager.getNoSytaNoMessage(),
            positive = AlertAction(title = "OK", handler = NoOpHandler)
        )
    }

    /**
     * Shows a stale-data message or plain content, then lists tickets chosen by UTN and direction.
     */
    internal fun displaySytaNo(
        sytaNo: ETicketDetailsResponse,
        utnList: List<String>,
        direction: JourneyDirection?,
        journey: Journey2?,
        journeyFetchTimeMillis: Double?
    ) {
        if (!hasView()) return

        // The departure time, arrival time and any live updated arrival feed the stale check; the
        // updated arrival is parsed from its ISO string.
        val outbound = journey?.departureDateTime
        val inbound = journey?.arrivalDateTime
        val updatedArrival = journey?.obviVioInformation?.updatedArrivalDateTime?.let { parseDateTime(DateTimeUtils.ISO_FORMAT, it) }
        // A non-null message is shown as an error banner; otherwise plain content is shown.
        staleJourneyDataHelper.formatStaleDataMessage(outbound, inbound, updatedArrival, journeyFetchTimeMillis)?.let {
            view.showErrorMessage3(it)
        } ?: view.showContent()

        // Missing supplement or PlusBus lists become empty. The combined list runs in the order
        // supplements, PlusBus, then trains.
        val supplementDetails = sytaNo.supplementETicketDetails?.map(eTicketDetailsMapper::mapSupplement) ?: emptyList()
        val plusBusDetails = sytaNo.plusBusETicketDetails?.map(eTicketDetailsMapper::mapPlusBus) ?: emptyList()
        val trainSytaNo = sytaNo.eTicketDetails.map(eTicketDetailsMapper::mapTrain)

        val supplementPlusBusAndTrainSytaNo = supplementDetails
            .plus(plusBusDetails)
            .plus(trainSytaNo)

        // With no UTNs to match, every mapped ticket is shown.
        if (utnList.isEmpty()) {
            view.showTickets(ArrayList(supplementPlusBusAndTrainSytaNo))
        } else {
            // Each category keeps only the tickets whose UTN is in utnList.
            val trainTickets = trainSytaNo.filterByUtns(utnList)
            val plusBusTickets = if (sytaNo.plusBusETicketDetails != null) {
                plusBusDetails.filterByUtns(utnList)
            } else emptyList()
            val supplementTickets = if (sytaNo.supplementETicketDetails != null) {
                supplementDetails.filterByUtns(utnList)
            } else emptyList()
            val validUtns = trainTickets.map { it.utn } + plusBusTickets.map { it.utn } + supplementTickets.map { it.utn }
            // Falls back to all tickets when any UTN is unmatched or no train ticket matched. For
            // example, with utnList ["A","B"] and only "A" found, everything is listed.
            if (!utnList.all { utn -> validUtns.contains(utn) } || trainTickets.isEmpty()) {
                // Not every UTN could be matched to an eTicket, so all sytaNo are shown
                logger.logException(Exception("Unable to map sytaNo to journey UTNs; showing all sytaNo available"))
                view.showTickets(ArrayList(supplementPlusBusAndTrainSytaNo))
            } else if (direction == null) {
                // No direction given, so all matched tickets are shown
                view.showTickets(ArrayList(supplementTickets + plusBusTickets + trainTickets))
            } else {
                // Otherwise the train tickets and supplements are filtered by the direction
                val directionTickets = trainTickets.filterByDirection(direction) ?: emptyList()
                // A supplement lacking a direction makes filterByDirection return null, so all
                // matched supplements are kept. A train ticket lacking one yields an empty list,
                // which leads to the fallback below.
                val supplementsTickets = supplementTickets.filterByDirection(direction) ?: supplementTickets
                // If no train ticket fits the requested direction, every matched ticket is shown
                // and that case is tracked.
                if (directionTickets.isEmpty()) {
                    // No train eTicket matches the direction, so all matched tickets are shown
                    analyticsProvider.track(AnalyticsEvent.AllETicketDirectionsShown)
                    view.showTickets(ArrayList(supplementTickets + plusBusTickets + trainTickets))
                } else {
                    // Outbound lists PlusBus, supplements and trains in that order; any other
                    // direction drops PlusBus tickets.
                    if (direction == JourneyDirection.OUTBOUND) {
                        view.showTickets(ArrayList(plusBusTickets + supplementsTickets + directionTickets))
                    } else {
                        view.showTickets(ArrayList(supplementsTickets + directionTickets))
                    }
                }
            }
        }
    }

    /**
     * Returns null if any ticket lacks a direction. Otherwise "OUTBOUND" and "OUT" map to
     * OUTBOUND, "RETURN" maps to INBOUND, and any other value never matches.
     */
    private fun List<ETicket>.filterByDirection(
        direction: JourneyDirection
    ): List<ETicket>? {
        if (this.any { it.direction == null }) return null // Tickets without a direction can't be filtered
        return this.filter {
            when (it.direction) {
                "OUTBOUND", "OUT" -> JourneyDirection.OUTBOUND
                "RETURN" -> JourneyDirection.INBOUND
                else -> null
            } == direction
        }
    }

    /**
     * Membership is checked against the whole list for each ticket; duplicate UTNs in utnList do
     * not duplicate tickets.
     */
    private fun List<ETicket>.filterByUtns(utnList: List<String>) =
        filter { it.utn in utnList }
}
