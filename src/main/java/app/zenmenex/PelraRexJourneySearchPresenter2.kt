/*
 * Presenter for a journey search screen that walks a list of imported tickets held by a list
 * navigator, one current ticket at a time. On first attach it sets the search form's time from an
 * override signature, the ticket's own departure time or a computed default. When the view is
 * taken it shows the current ticket and a formatted time label. The depart-after-changed path may
 * first post the ticket's barcode or CTR to fetch a fallback ticket carrying cashback eligibility,
 * then shows an import dialog whose OK button moves to the next ticket or navigates back. The
 * depart-after-selected path fetches fares for the ticket's fare signature into a results store
 * and turns failures into alerts, with the shared isBusy flag set while those coroutines run.
 */
package app.zenmenex

import app.analytics2.AnalyticsEventName
import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.parseJourneySignature
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FareSelectionState
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import datetime.SearchFormDateTimeHelper as DateFormatter
import datetime.DateFormatterImpl
import app.session2.SessionManagerImpl
import app.pelraRex.NetworkGarleTixRepository
import app.pelrarex.JourneySearchSettings
import app.pelrarex.JourneySearchSettingsImpl
import app.pelrarex.JourneyTimeMode
import app.pelrarex.ListNavigator
import app.pelrarex.ListNavigatorImpl
import app.pelrarex.PelraRexState
import app.pelrarex.PelraRexState2
import app.aldadex.TicketResponseMapper
import app.aldadex.TicketResponseMapperImpl
import tellenex.NetworkPelraRexJourneySearchRepository
import tellenex.PelraRexJourneySearchRepository
import app.time.Clock
import app.time.TimeUtils
import app.time.TimeUtils2
import app.trace.NetworkTraceRepository
import app.model.codec.TextWithContentDescription
import app.collections.ListUtils
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse
import core.model.pelraRex.NotEligibleForCashbackReason
import core.model.sytero.SyteRoResponse
import core.repository.pelraRexViaBarcode.PelraRexViaBarcodeRepository
import core.repository.garleTix.GarleTixRepository
import network.pelrarex.NetworkPelraRexViaBarcodeRepository
import kotlinx.coroutines.launch

/**
 * The constructor takes concrete implementations; five go to the base class, and the fields below
 * hold the rest under the interface types this presenter calls.
 */
class PelraRexJourneySearchPresenter2(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    traceRepository: NetworkTraceRepository,
    searchFormParametersProvider: JourneySearchSettingsImpl,
    searchFormDateTimeHelper: DateFormatterImpl,
    pelraRexJourneySearchProvider: ListNavigatorImpl,
    pelraRexTicketHelper: TicketResponseMapperImpl,
    pelraRexJourneySearchRepository: NetworkPelraRexJourneySearchRepository,
    syteRoResultsProvider: FareSelectionState,
    pelraRexProvider: PelraRexState2,
    garleTixRepository: NetworkGarleTixRepository,
    pelraRexViaBarcodeRepository: NetworkPelraRexViaBarcodeRepository
) : PelraRexJourneySearchPresenterBase(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {
    /**
     * Set around the launched work in onDepartAfterChanged and onDepartAfterSelected; those two
     * handlers and onDatePickerDismissed return at once while it is true, but onSubmitted and
     * onArriveBySelected do not check it.
     */
    private var isBusy: Boolean = false
    /**
     * Each of these fields is the same object as its constructor argument, only typed as a
     * narrower interface, so state changed through it is seen by every other holder of that
     * object.
     */
    private val settingsStore: SettingsStore = configManager
    private val searchFormParameters: JourneySearchSettings = searchFormParametersProvider
    private val syteRoHelper: DateFormatter = searchFormDateTimeHelper
    private val pelraRexState: ListNavigator = pelraRexJourneySearchProvider
    private val journeyMapper: TicketResponseMapper = pelraRexTicketHelper
    private val pelraRexJourneySearchRepository: PelraRexJourneySearchRepository = pelraRexJourneySearchRepository
    private val syteRoResultsStore: AlternateTrainsView = syteRoResultsProvider
    private val pelraRexSessionStore: PelraRexState = pelraRexProvider

    /**
     * Used only in onFirstAttach, where now() is compared with millisecond values to decide
     * whether a candidate outbound time is still ahead.
     */
    private val clock: Clock = Clock.SystemClock2
    private val garleTixRepository: GarleTixRepository = garleTixRepository
    private val pelraRexViaBarcodeRepository: PelraRexViaBarcodeRepository = pelraRexViaBarcodeRepository

    override fun onFirstAttach() {
        // A current navigator item is a precondition; attaching with none throws instead of
        // leaving the form time unset.
        val current = pelraRexState.current ?: throw IllegalStateException("Current ticket response must be set before setting default outbound date time")
        val isOutbound = current.isOutbound
        val sessionResponse = current.ticketResponse
        val overrideSignature = sessionResponse.outboundOverride
        val ticketResponse = sessionResponse.ticketResponse

        // Tries three sources in order, and each elvis also catches a null departureDateTime: a
        // non-blank outbound override signature, then the ticket's departure string parsed to UTC
        // millis, then the session's journey signature. The result can still be null.
        val overrideTime = overrideSignature
            ?.takeIf { !it.isBlank() }
            ?.let { parseJourneySignature(it) }
            ?.departureDateTime
            ?: ticketResponse.departureDateTime
                ?.let { DateTimeUtils.parseOrNull(it) }
                ?.let { TimeUtils(it.utc.unixMillis) }
            ?: sessionResponse.getJourneySignature2()
                ?.let { parseJourneySignature(it) }
                ?.departureDateTime

        if (isOutbound) {
            val now = clock.now()
            // The override wins only if it is strictly later than now; with now = 1000, an
            // override of 1000 or 999 falls through to the default time.
            if (overrideTime != null && overrideTime.value > now) {
                searchFormParameters.setTime(overrideTime.value)
            } else {
                val defaultTime = syteRoHelper.defaultOutboundTime(sessionResponse.isReturnCtr(), false)
                var start: TimeUtils? = null
                // Only barcode tickets supply a validity start date; for every other ticket type
                // start stays null and the plain default time is used.
                if (ticketResponse is ImportedBarcodeTicketResponse) {
                    start = ticketResponse.validityStartDateTime
                        ?.let { DateTimeUtils.parseOrNull(it)?.let { TimeUtils(it.utc.unixMillis) } }
                }
                if (start != null) {
                    // Default time of day on the ticket's validity start date
                    val packedDate = TimeUtils.packedDate(start.value)
                    // The default is rounded up to a quarter hour before its hour, minute, second
                    // and millisecond are read, so the rounded time of day is placed on the
                    // validity start date.
                    val deferredTime = TimeUtils.roundUpToQuarterHour(defaultTime)
                    val hh = TimeUtils2.hourOf(deferredTime)
                    val mm = TimeUtils2.minuteOf(deferredTime)
                    val ss = TimeUtils2.secondOf(deferredTime)
                    val ms = TimeUtils2.millisOf(deferredTime)
                    // The packed date is split into three fields, the bits above 16, bits 8 to 15
                    // and bits 0 to 7; for example 0x0A0B0C gives 0x0A, 0x0B and 0x0C, which are
                    // passed to dateMillis before the time of day is added.
                    val dateTimeMillis = TimeUtils.Converter.dateMillis(packedDate shr 16, (packedDate ushr 8) and 0xff, packedDate and 0xff) + TimeUtils.Converter.timeMillis(hh, mm, ss) + ms
                    // If that combined time is not in the future, the early return is skipped and
                    // the unrounded defaultTime is set below.
                    if (dateTimeMillis > now) {
                        searchFormParameters.setTime(dateTimeMillis)
                        return
                    }
                }
                searchFormParameters.setTime(defaultTime)
            }
        } else {
            // For an inbound leg the inbound signature's departure wins; otherwise the default
            // inbound time is derived from the outbound time found above, which may be null.
            val inboundOverride = sessionResponse.getJourneySignatures2()
                .inboundSignature
                ?.let(::parseJourneySignature)
                ?.departureDateTime
            val time = inboundOverride?.value ?: syteRoHelper.defaultInboundTime(overrideTime?.value, false)
            searchFormParameters.setTime(time)
        }
    }

    override fun onViewTaken() {
        super.onViewTaken()
        logger.debug("PelraRexJourneySearchPresenter onViewTaken")
        // Rendering is delegated to onSubmitted, so the ticket and the time label are drawn again
        // each time a view is taken.
        onSubmitted()
    }

    override fun onArriveBySelected() {
        val v = pelraRexState
        // On the first item the whole session store is reset; on any later item the navigator
        // steps back one and clears its selection, and the empty state is shown in both cases.
        if (v.isFirst) {
            pelraRexSessionStore.reset()
        } else {
            v.previous()
            v.clearSelection()
        }
        view.showEmptyState()
    }

    override fun onDepartAfterChanged() {
        if (isBusy) return

        val current = pelraRexState.current
        if (current != null) {
            val importedTicket = current.ticketResponse
            val ticketResponse = importedTicket.ticketResponse
            // Submit the ticket again only when no cashback eligibility is known yet
            val shouldSubmitTicket = if (ticketResponse.isEligibleForCashback != null) false else {
                val fallbackTicket = importedTicket.fallbackTicket
                if (fallbackTicket?.isEligibleForCashback != null) false else {
                    null == importedTicket.fallbackTicket
                }
            }
            if (shouldSubmitTicket) {
                // The dialog is shown after the post in every case, because both submit functions
                // log failures rather than throw; a barcode ticket with a null barcode posts
                // nothing, and other ticket types match neither branch.
                launch {
                    view.setSubmitEnabled(true)
                    isBusy = true
                    val ticketResponse = importedTicket.ticketResponse
                    when (ticketResponse) {
                        is ImportedCtrTicketResponse -> submitCtr(ticketResponse.ctr)
                        is ImportedBarcodeTicketResponse -> {
                            ticketResponse.barcode?.let {
                                submitBarcode(it, ticketResponse.utn)
                            }
                        }
                    }
                    view.setSubmitEnabled(false)
                    isBusy = false
                    showImportPastJourneyDialog()
                }
                // Returning here keeps the dialog from being shown a second time by the
                // synchronous call below, which covers a missing current item or no post being
                // needed.
                return
            }
        }
        showImportPastJourneyDialog()
    }

    /**
     * The request carries the barcode formatted by ListUtils, but imported items are matched on
     * the raw value. Every returned ticket is written to every matching item, so the last ticket
     * wins: two returned tickets and three matches leave all three items holding the second
     * ticket.
     */
    private suspend fun submitBarcode(barcodeValue: String, utn: String) {
        val request = PelraRexViaBarcodeRepository.PostBarcodeFormRequest(ListUtils.formatBarcode(barcodeValue))
        when (val result = pelraRexViaBarcodeRepository.postBarcodeForm(request)) {
            is Result.Success -> {
                for (ticketResponse in result.data.tickets) {
                    pelraRexSessionStore.getImportedItems()
                        ?.filter {
                            val ticketResponse = it.ticketResponse
                            ticketResponse is ImportedBarcodeTicketResponse && ticketResponse.barcode != null && ticketResponse.barcode == barcodeValue
                        }
                        ?.forEach { it.fallbackTicket = ticketResponse }
                }
            }
            is Result.Failure -> {
                // On failure no fallback is set, so the dialog falls back to the original ticket's
                // eligibility, and a null eligibility gives the "if eligible" message.
                logger.error("TPTI V1 submit barcode failed: ${AnalyticsEventName.describe(result.reason)} for UTN $utn")
            }
        }
    }

    /**
     * Matching needs an equal CTR and an equal, non-null journey reference number, so each
     * returned ticket attaches only to the items with its reference, and items without one are
     * never updated.
     */
    private suspend fun submitCtr(ctrValue: String) {
        val request = GarleTixRepository.PostCtrFormRequest(ctrValue)
        when (val result = garleTixRepository.postCtrForm(request)) {
            is Result.Success -> {
                for (ticketResponse in result.data.tickets) {
                    pelraRexSessionStore.getImportedItems()
                        ?.filter {
                            val importedTicket = it.ticketResponse
                            importedTicket is ImportedCtrTicketResponse && importedTicket.ctr == ticketResponse.ctr && importedTicket.journeyReferenceNumber != null && importedTicket.journeyReferenceNumber == ticketResponse.journeyReferenceNumber
                        }
                        ?.forEach { it.fallbackTicket = ticketResponse }
                }
            }
            is Result.Failure -> {
                logger.error("TPTI V1 submit CTR failed: ${AnalyticsEventName.describe(result.reason)} for CTR $ctrValue")
            }
        }
    }

    override fun onDatePickerDismissed() {
        if (isBusy) return
        // Clears the stored pending picker and hides the loading indicator, unless a launched
        // request is still running.
        settingsStore.clearPendingPicker()
        view.hideLoading()
    }

    override fun onDepartAfterSelected() {
        if (isBusy) return
        val current = pelraRexState.current
        val fareSignature = current?.ticketResponse?.ticketResponse?.fareSignature
        // Both a current item and a fare signature are needed; without them an alert is shown and
        // no request is made.
        if (current == null || fareSignature == null) {
            view.showAlertDialogWithDefaults("Missing detailed fare information needed for search")
            return
        }
        // Parameters are built from the current item before the coroutine starts, with null as the
        // second argument.
        val submissionCallback = searchFormParameters.buildSearchParameters(current, null)
        launch {
            view.setSubmitEnabled(true)
            isBusy = true
            when (val result = pelraRexJourneySearchRepository.fetchFaresForFareSignature(submissionCallback)) {
                is Result.Success -> {
                    val fareSigSearchResponse = result.data
                    isBusy = false
                    val ticketResponse = current.ticketResponse.ticketResponse
                    // Passenger counts come from the original ticket, not any fallback, and are
                    // stored along with the outbound journeys and the paging date-times from the
                    // response.
                    syteRoResultsStore.setSyteRoResponse(SyteRoResponse(
                        numberOfAdults = ticketResponse.passengers.numberOfAdults,
                        numberOfChildren = ticketResponse.passengers.numberOfChildren,
                        outboundJourneys = fareSigSearchResponse.outboundJourneys,
                        nextPageSearchDateTime = fareSigSearchResponse.nextPageSearchDateTime,
                        previousPageSearchDateTime = fareSigSearchResponse.previousPageSearchDateTime
                    ))
                    view.showFormError()
                }
                is Result.Failure -> {
                    val category = DelayCategory.categoryOf(result.reason)
                    // A category of 0 leads to the retryable offline alert; the value 7 leads to
                    // the service-unavailable error; any other category checks the error code
                    // string for past or future date-time errors before using the generic alert.
                    if (category != 0) {
                        val errorResponse = result.errorResponse
                        when (category) {
                            7 -> {
                                showServiceUnavailableError(errorResponse)
                            }
                            else -> {
                                val error = errorResponse?.error
                                if (error == "invalid_date_time_past") {
                                    showErrorAlert("tpt_journey_search_past", settingsStore.getSearchErrorTitle(), settingsStore.getPastErrorMessage())
                                } else if (error == "invalid_date_time_future") {
                                    showErrorAlert("tpt_journey_search_future", settingsStore.getSearchErrorTitle(), settingsStore.getFutureErrorMessage())
                                } else {
                                    // Retry wraps this presenter in SubmitFormAction, and Cancel
                                    // does nothing.
                                    view.showAlertDialogWithDefaults(settingsStore.getGenericErrorMessage(), positiveAction = AlertAction("Retry", SubmitFormAction(this@PelraRexJourneySearchPresenter2)), negativeAction = AlertAction("Cancel", NoOpHandler))
                                }
                            }
                        }
                    } else {
                        showRetryableOfflineAlert("fare_search", SubmitFormReference(this@PelraRexJourneySearchPresenter2))
                    }
                }
            }
            // Runs after both result branches, so the submit state and the busy flag are reset
            // whatever the outcome.
            view.setSubmitEnabled(false)
            isBusy = false
        }
    }

    override fun onSubmitted() {
        val current = pelraRexState.current
        if (current != null) {
            view.showSearchResults(journeyMapper.mapTicketWithOverrides(current.ticketResponse), current.isOutbound)
        } else {
            // Without a current item an error alert is shown, but the time label below is still
            // formatted and shown.
            showErrorAlert("tpt_review_no_provider_data", closeHandler = PresenterViewCallback(this))
        }
        val timestamp = searchFormParameters.getTime()
        // The label's format depends on whether the form's departure mode is DepartAfter; the same
        // string serves as both the text and its content description.
        val deferredDateTime = syteRoHelper.formatTimeLabel(timestamp, searchFormParameters.getDepartureMode() == JourneyTimeMode.DepartAfter, true)
        view.showError(TextWithContentDescription(deferredDateTime, deferredDateTime))
    }

    fun showImportPastJourneyDialog() {
        val current = pelraRexState.current
        // The eligibility comes from the ticket when it has a value, otherwise from the fallback
        // ticket; a missing current item, fallback or value gives null and the "if eligible" text.
        val description = when (current?.ticketResponse?.let { importedTicket ->
            val ticketResponse = importedTicket.ticketResponse
            if (ticketResponse.isEligibleForCashback != null) ticketResponse else importedTicket.fallbackTicket
        }?.isEligibleForCashback) {
            true -> "This ticket will be imported for LNER Perks credit only and will not appear on the Journeys tab."
            null -> "This ticket will be imported for LNER Perks credit if eligible and will not appear on the Journeys tab."
            false -> {
                // The same ticket-or-fallback choice is made again to read the reason why the
                // ticket is not eligible.
                val cashbackReason = current?.ticketResponse?.let { importedTicket ->
                    val ticketResponse = importedTicket.ticketResponse
                    if (ticketResponse.isEligibleForCashback != null) ticketResponse else importedTicket.fallbackTicket
                }?.notEligibleForCashbackReason
                when (cashbackReason) {
                    NotEligibleForCashbackReason.TICKETCANCELLED -> "This ticket will not be imported because it has been cancelled."
                    NotEligibleForCashbackReason.TICKETNOTELIGIBLE,
                    NotEligibleForCashbackReason.UNKNOWN -> "This ticket will not be imported because it is not eligible for LNER Perks credit."
                    NotEligibleForCashbackReason.OUTOFVALIDITYPERIOD -> "This ticket will not be imported because it is outside the allowable date range."
                    NotEligibleForCashbackReason.TICKETALREADYREGISTERED -> "This ticket has already been imported."
                    NotEligibleForCashbackReason.ISCBETICKET -> "This ticket was booked directly and will have earned LNER Perks credit already."
                    // A missing reason gives the same text as TICKETNOTELIGIBLE and UNKNOWN.
                    null -> "This ticket will not be imported because it is not eligible for LNER Perks credit."
                }
            }
        }
        view.showAlertDialogWithDefaults("Import past journey", description, AlertAction("OK", {
            // OK on the last item navigates back; otherwise the navigator moves forward and the
            // search screen is shown for the next ticket. Cancel leaves the position unchanged.
            if (pelraRexState.isLast) {
                view.navigateBack()
            } else {
                val v = pelraRexState
                v.next()
                view.showSearchScreen()
            }
        }), AlertAction("Cancel", NoOpHandler))
    }
}
