/*
 * Drives a train journey search form: each tap handler returns early while a fare search runs,
 * records an analytics event, then updates the stored search parameters through
 * searchFormParametersProvider and syteRoHelper and mirrors them on the view. performSyteRo
 * validates the form, sets the shared searching flag and starts the fare search in a coroutine,
 * which locks the form until it ends. Promotion codes go from checkPromotionCode through reference
 * data, authorisation via retryableRequestWithLoadingOverlay and finally
 * handlePromotionAuthorised, with applyingPromotionProvider holding the code, name and token
 * across a PIN step. showErrorMessage takes an incoming link and either opens it, prefills a
 * shared journey, applies a route, checks a promotion or starts a search. onViewTaken restores
 * ticket type, via or avoid station and dates from the stored parameters when a view attaches.
 */
package torrarix

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.network.NetworkRequestFailureReason as ErrorCategory
import app.promotions.applying.ApplyingPromotionState as ApplyingPromotionProvider
import app.promotions.applying.ApplyingPromotionState
import analytics.JourneyAnalytics as SynorioEventsManager
import analytics.JourneyAnalytics
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataCache as CmsStaticDataProvider
import app.booking.ui.PersistentNotificationParameters
import app.booking.ui.TicketingException as PlanAndBuyRepositoryException
import app.booking.ui.Result
import core.model.ErrorApiResponse
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import core.model.promotions.AuthorisePromotionResponse
import core.model.promotions.PromotionAuthorisationResult
import core.model.promotions.PromotionRefDataValidity
import datetime.SearchFormDateTimeHelper as Clock
import datetime.SearchFormDateTimeHelper
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.sytero.SyteRoPromotionDetails
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.SyteRoResultsProvider
import kotlinx.coroutines.launch
import mapping.toDetails
import app.promotions.PromotionsRepository as PromotionsDataSource
import app.promotions.PromotionsRepository
import core.repository.syteRo.SyteRoRepository as FareSearchDataSource
import core.repository.syteRo.SyteRoRepository
import confirmation.EvleTraDetails
import confirmation.EvleTraDetails as RetailJourneyDetailsProvider
import confirmation.SpotlightType
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import app.booking.SearchPresenter
import searchform.SearchFormParametersProvider
import app.search2.StationView
import app.search2.SearchFormPresenter.SearchMode
import app.fare.search.JourneyParameters as SearchDateTime
import torrarix.FormField as FieldState
import torrarix.TorraRixRepository as SearchFormDeepLinkHelper
import app.search2.TicketType2
import app.session2.SessionManagerImpl
import journey.shared.JourneyDetailsMapper
import journey.shared.JourneyException
import journey.shared.SharedJourneyDetails
import journey.shared.JourneyDetailsMapper as SharedJourneyDetailsHelper
import journey.shared.SharedJourneyDetailsViewData
import app.journey3.StationRole
import app.trace.NetworkTraceRepository
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession as SessionProvider

/**
 * Constructor parameters that are not vals are copied into the fields below, several under a
 * different declared type, and the rest of the class uses only those fields; the dispatcher,
 * settings, session, analytics and trace repository also go to the base class.
 */
class TorraRixPresenter(
        dispatchers: RunnerContextImpl,
        sessionManager: SessionManagerImpl,
        internal val analyticsProvider: AnalyticsTracker,
        configManager: SettingsStore,
        synorioEventsManager: JourneyAnalytics,
        searchFormParametersProvider: StationView,
        searchFormDateTimeHelper: Clock,
        syteRoResultsProvider: AlternateTrainsView,
        syteRoRepository: SyteRoRepository,
        promotionsRepository: PromotionsRepository,
        sessionProvider: SynorioUserSession,
        searchFormDeepLinkHelper: JourneySearchUrls,
        applyingPromotionProvider: ApplyingPromotionState,
        sharedJourneyDetailsHelper: JourneyDetailsMapper,
        evleTraDetailsProvider: EvleTraDetails,
        cmsStaticDataProvider: CmsStaticDataCache,
        internal val syteRoHelper: SearchPresenter,
        searchFormGarvoriaHelper: SearchFormGarvoriaHelper,
        cojDetailsProvider: UpgradeStateImpl,
        traceRepository: NetworkTraceRepository)
    : BaseTorraRixPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    internal val configManager: ConfigManager = configManager
    internal val synorioEventsManager: SynorioEventsManager = synorioEventsManager
    internal val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    private val searchFormDateTimeHelper: SearchFormDateTimeHelper = searchFormDateTimeHelper
    internal val syteRoResultsProvider: SyteRoResultsProvider = syteRoResultsProvider
    internal val syteRoRepository: FareSearchDataSource = syteRoRepository
    internal val promotionsRepository: PromotionsDataSource = promotionsRepository
    internal val sessionProvider: SessionProvider = sessionProvider
    internal val searchFormDeepLinkHelper: SearchFormDeepLinkHelper = searchFormDeepLinkHelper
    internal val applyingPromotionProvider: ApplyingPromotionProvider = applyingPromotionProvider
    private val sharedJourneyDetailsHelper: SharedJourneyDetailsHelper = sharedJourneyDetailsHelper
    internal val evleTraDetailsProvider: RetailJourneyDetailsProvider = evleTraDetailsProvider
    private val cmsStaticDataProvider: CmsStaticDataProvider = cmsStaticDataProvider
    private val searchFormGarvoriaHelper: SearchFormView = searchFormGarvoriaHelper
    internal val cojDetailsProvider: UpgradeState = cojDetailsProvider

    /**
     * Set true only by performSyteRo and cleared when the fare search ends and in onViewDropped.
     * While true, the form's tap handlers return early and the search button shows LOADING.
     */
    internal var searching = false

    /**
     * Like every handler that checks searching, this returns without tracking or changing anything
     * while a fare search is in flight.
     */
    override fun showSearchSettings() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "passenger_selection",
            "action" to "select_passengers_tapped",
            "location_id" to "TorraRixScreen"))
        view.showNoResults()
    }

    /**
     * Goes through setTicketType so that the view, the stored parameters and the return-only
     * controls change together.
     */
    override fun showDatePicker() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "ticket_type_selection",
            "action" to "return_selected",
            "location_id" to "TorraRixScreen"))
        setTicketType(TicketType2.RETURN)
    }

    override fun showOriginPicker() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "ticket_type_selection",
            "action" to "season_selected",
            "location_id" to "TorraRixScreen"
        ))
        // The spotlight is set to Season before the season tickets page opens in a web view
        // carrying the BOOKING_IN_PROGRESS notification; the last argument passed to openUrl is
        // false.
        evleTraDetailsProvider.setSpotlightType(SpotlightType.Season)
        view.openUrl(configManager.seasonTicketsUrl(), WebViewParameters(configManager.seasonTicketsTitle(), persistentNotificationParameters = PersistentNotificationParameters.BOOKING_IN_PROGRESS), false)
    }

    override fun showDestinationPicker() {
        if(searching) return
        // Unlike its neighbours, this handler records no analytics itself and only passes the
        // screen id to the helper.
        searchFormGarvoriaHelper.showMessage("TorraRixScreen")
    }

    override fun showPassengerPicker() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "ticket_type_selection",
            "action" to "single_selected",
            "location_id" to "TorraRixScreen"
        ))
        setTicketType(TicketType2.SINGLE)
    }

    override fun showCabinPicker() {
        if(searching) return

        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
                "booking_search_step" to "location_selection",
                "action" to "swap_origin_destination",
                "location_id" to "TorraRixScreen"
        ))
        // Both stations are read before either is written, so the swap uses the old values: with
        // origin A and destination B, showStation gets B and showDirections gets A.
        // updateStationNames then refreshes both labels and placeholders.
        searchFormParametersProvider.run {
            val parameters = stationList
            val destination = parameters.destinationStation
            val origin = parameters.originStation
            showStation(destination)
            showDirections(origin)
        }
        updateStationNames()
    }

    override fun submitForm() {
        if(searching) return

        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
                "booking_search_step" to "booking_search",
                "action" to "fare_search_tapped",
                "location_id" to "TorraRixScreen"
        ))
        // Old results are cleared before a new search; false is passed as emptyValidationError,
        // while the link path in showErrorMessage passes true.
        syteRoResultsProvider.clearSearchResults()

        syteRoHelper.submitSearch(false)
        performSyteRo(false)
    }

    override fun clearForm() {
        if(searching) return
        // Opens the station picker for the VIA role; showLoginScreen is the matching removal path.
        searchFormParametersProvider.showSortOptions(StationRole.VIA)
        analyticsProvider.trackEvent(AnalyticsEvent.ViaAvoidTapped)
        view.showLocationPicker()

    }

    override fun showLoginScreen() {
        if(searching) return
        // Removes the via/avoid display through clearVia, which clears view errors and disables
        // that button, before telling the parameters provider to show loading.
        clearVia()
        analyticsProvider.trackEvent(AnalyticsEvent.ViaAvoidRemoved)
        searchFormParametersProvider.showLoading()
    }

    /**
     * Final step of every promotion flow. The analytics event is sent only when the provider knows
     * a validation type; the promotion is then stored on the search parameters, and the guidance
     * text comes from the CMS cache, falling back to config when the cache, its promo block or the
     * message is null.
     */
    fun handlePromotionAuthorised(code: String, name: String, authToken: String) {
        applyingPromotionProvider.getValidationType()?.let {
            analyticsProvider.trackEvent(AnalyticsEvent.PromoAuthenticated, mapOf(
                "promo_id" to code, "access_control_type" to it.name))
        }
        val promotion = SyteRoPromotionDetails(code, name, authToken)
        searchFormParametersProvider.setLocation(promotion)
        val guidanceMessage = cmsStaticDataProvider.getStaticData()?.promo?.guidanceMessage ?: configManager.promoGuidanceMessage()
        view.showLabeledValue(name, guidanceMessage)
    }

    /**
     * Authorises without a PIN (null second argument); on success the response goes to
     * handleSuccessfulPromotionAuthorisation.
     */
    fun authorisePromotionRequest(code: String) {
        retryableRequestWithLoadingOverlay({ promotionsRepository.authorisePromotion(code, null) },
                "applying promotion '$code'", ::handleSuccessfulPromotionAuthorisation)
    }

    private fun handleSuccessfulPromotionAuthorisation(response: AuthorisePromotionResponse) {
        when (response.authorisationResult) {
            // Only SUCCESS applies the promotion, and it uses the token from the response; every
            // other result shows the authorisation-failed alert.
            PromotionAuthorisationResult.SUCCESS -> handlePromotionAuthorised(response.code, response.name, response.authorisationToken!!)
            else -> showInvalidPromotion(configManager.promotionAuthorisationFailedTitle())
        }
    }

    /**
     * Maps each of the four validity values: VALID moves on to authorisation, and each other value
     * picks its own alert title from config.
     */
    private fun handlePromotionRefData(validity: PromotionRefDataValidity, code: String) {
        when (validity) {
            PromotionRefDataValidity.VALID -> authorisePromotionRequest(code)
            PromotionRefDataValidity.EXPIRED -> showInvalidPromotion(configManager.promotionExpiredTitle())
            PromotionRefDataValidity.NOT_YET_AVAILABLE -> showInvalidPromotion(configManager.promotionNotYetAvailableTitle())
            PromotionRefDataValidity.NOT_FOUND -> showInvalidPromotion(configManager.promotionNotFoundTitle())
        }
    }

    /** A server error of the fare search: shown as the service error. */
    internal fun handleErrorResponse(errorResponse: ErrorApiResponse?) = showServiceUnavailableError(errorResponse)

    /**
     * Clears the view's errors and disables the via/avoid button; onViewTaken uses it when neither
     * a via nor an avoid station is stored.
     */
    fun clearVia() {
        view.clearErrors()
        view.setButtonEnabled(false)
    }

    /**
     * Three-way state: LOADING while searching, else ENABLED only when both origin and destination
     * are set. For example, an origin with no destination gives DISABLED.
     */
    fun updateSyteRoButton() {
        val state = if(searching) {
            FieldState.LOADING
        } else {
            val parameters = searchFormParametersProvider.stationList
            if(parameters.originStation != null && parameters.destinationStation != null) FieldState.ENABLED else FieldState.DISABLED
        }
        view.showField(state)
    }

    /**
     * isExpired only picks the analytics error type; the alert text is the same for both. Share
     * journey is turned off first, which also drops any seats, and the search field is re-enabled
     * after the alert.
     */
    fun showJourneyNotFound(isExpired: Boolean) {
        val errorType = if(isExpired) "expired_journey" else "journey_not_found"
        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to errorType))
        setShareJourneyEnabled(false)
        view.hideProgress()
        view.alert(
                title = configManager.journeyNotFoundTitle(),
                message = configManager.journeyNotFoundMessage(),
                secondaryAlertAction = AlertAction("OK", NoOpHandler)
        )
        view.showField(FieldState.ENABLED)
    }

    /**
     * Copies a shared journey into the form. Outbound stations and time are set first; each leg
     * keeps the form's current by-departure or by-arrival choice. A journey with an inbound leg
     * becomes RETURN with that inbound time; without one, openReturn picks OPEN_RETURN over
     * SINGLE.
     */
    fun applyShareJourney(journey: SharedJourneyDetails) {
        val outboundJourney = journey.outboundSharedJourney
        searchFormParametersProvider.run {
            showStation(outboundJourney.originStation)
            showDirections(outboundJourney.destinationStation)
        }
        val outboundDateTime = outboundJourney.departureDateTime.value
        val isOutboundDeparture = syteRoHelper.searchFormState.stationList.outboundTime.isSearchingByDepartureTime
        syteRoHelper.searchFormState.showNotice(SearchDateTime(outboundDateTime, isOutboundDeparture))
        view.showFormItem(syteRoHelper.dateFormatter.format(outboundDateTime, isOutboundDeparture, true))
        journey.inboundSharedJourney?.let {
            setTicketType(TicketType2.RETURN)
            val inboundDateTime = it.departureDateTime.value
            val isInboundDeparture = syteRoHelper.searchFormState.stationList.inboundTime.isSearchingByDepartureTime
            syteRoHelper.searchFormState.showWarning(SearchDateTime(inboundDateTime, isInboundDeparture))
            view.setFormItem(syteRoHelper.dateFormatter.format(inboundDateTime, isInboundDeparture, false))
        } ?: run {
            setTicketType(if(journey.openReturn) TicketType2.OPEN_RETURN else TicketType2.SINGLE)
        }
        searchFormParametersProvider.showLoading()
        clearVia()
    }

    /**
     * Shows the overlay, runs the request in a coroutine and hides the overlay before handling the
     * result, so an alert or the success handler never appears under it. Retry calls this method
     * again with the same arguments, so each attempt gets a fresh overlay and request.
     */
    fun <T> retryableRequestWithLoadingOverlay(
            request: suspend () -> Result<T>,
            messageDescription: String,
            handleSuccess: (T) -> Unit,
            errorTitle: String = "An error occurred",
            errorMessage: String? = null,
            onAlertOptionsDismissed: (() -> Unit)? = null) {
        view.showLoadingOverlay()
        launch {
            val result = request()
            view.hideLoadingOverlay()
            when (result) {
                is Result.Success -> {
                    handleSuccess(result.data)
                }
                is Result.Failure -> {
                    // Built once per failure and shared by both retry alerts below.
                    val retryAction = {
                        retryableRequestWithLoadingOverlay(request, messageDescription, handleSuccess, errorTitle, errorMessage, onAlertOptionsDismissed)
                    }
                    when (result.reason) {
                        // Offline failures get the connection alert; Cancel, back or outside tap
                        // all call onAlertOptionsDismissed, so callers can release state once the
                        // user gives up.
                        ErrorCategory.DEVICE_OFFLINE -> {
                            analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf(
                                    "error_type" to "lost_connectivity",
                                    "error_action" to messageDescription))
                            view.alert(title = configManager.noConnectionTitle(), message = configManager.noConnectionMessage(),
                                    primaryAlertAction = AlertAction("Retry", retryAction),
                                    secondaryAlertAction = AlertAction("Cancel") { onAlertOptionsDismissed?.invoke() },
                                    isCancelable = true,
                                    onDismiss = { onAlertOptionsDismissed?.invoke() })
                        }
                        // This branch offers no retry and does not call onAlertOptionsDismissed.
                        ErrorCategory.SERVER_ERROR -> {
                            showServiceUnavailableError(result.errorResponse)
                        }
                        else -> view.alert(title = errorTitle, message = errorMessage
                                ?: "There was an error $messageDescription, please try again",
                                primaryAlertAction = AlertAction("Retry", retryAction),
                                secondaryAlertAction = AlertAction("Cancel") { onAlertOptionsDismissed?.invoke() },
                                isCancelable = true,
                                onDismiss = { onAlertOptionsDismissed?.invoke() })
                    }
                }
            }
        }
    }

    /**
     * RETURN calls view.showProgress and every other type, including OPEN_RETURN, calls
     * view.showRetry.
     */
    fun setTicketType(ticketType: TicketType2) {
        view.showSearchParams(ticketType)
        searchFormParametersProvider.showDetails(ticketType)
        if(ticketType == TicketType2.RETURN) {
            view.showProgress()
        } else {
            view.showRetry()
        }
    }

    /**
     * Only disabling touches seats: both legs are reset to null, while enabling leaves any seats
     * already set.
     */
    fun setShareJourneyEnabled(isEnabled: Boolean) {
        evleTraDetailsProvider.isActive = isEnabled
        if(!isEnabled) {
            evleTraDetailsProvider.setSeats(null, null)
        }
    }

    /**
     * Enables share journey before passing the mapped journey to the view; used only from the link
     * path in showErrorMessage.
     */
    fun showSharedJourney(journey: SharedJourneyDetailsViewData) {
        view.showFooter()
        setShareJourneyEnabled(true)
        view.showSearchOption(journey)
    }

    /**
     * Each cause passes its own title, while the message comes from config; the alert cannot be
     * cancelled and its OK does nothing more.
     */
    fun showInvalidPromotion(title: String) {
        analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "promotion_invalid"))
        view.alert(title = title, message = configManager.promotionInvalidMessage(),
                primaryAlertAction = AlertAction("OK", NoOpHandler), isCancelable = false)
    }

    /**
     * When a promotion is already applied, the user must confirm replacing it: confirming removes
     * the old promotion before the new code is fetched, and cancelling keeps it. The early return
     * stops the fetch from running without that choice.
     */
    fun checkPromotionCode(code: String) {
        searchFormParametersProvider.getLocation()?.also {
            view.alert(
                title = configManager.replacePromotionTitle(),
                message = configManager.replacePromotionMessage(it.name),
                primaryAlertAction = AlertAction(configManager.replacePromotionConfirm()) {
                    searchFormParametersProvider.setLocation(null)
                    retryableRequestWithLoadingOverlay({ promotionsRepository.fetchPromoRefData(code) },
                            "checking promotion code", { refData ->
                        // The full success handler: it also asks for sign-in or a PIN when the promotion needs them.
                        PromotionRefDataSuccessRef(this@TorraRixPresenter)(refData)
                    })
                },
                secondaryAlertAction = AlertAction(configManager.replacePromotionCancel()),
                isCancelable = false
            )
            return
        }
        retryableRequestWithLoadingOverlay({ promotionsRepository.fetchPromoRefData(code) },
                "checking promotion code", { refData ->
            PromotionRefDataSuccessRef(this@TorraRixPresenter)(refData)
        })
    }

    /**
     * Passes false to setLoading where hideFareRules passes true before opening the same date and
     * time picker.
     */
    override fun showCalendar() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.SelectInboundDatetimeTapped)
        searchFormParametersProvider.setLoading(false)
        view.openDateTimeSelection(configManager.shouldShowDateTimeFavorites())
    }

    /**
     * Starts a fare search. setLoading(true) on the results provider runs before validation, so a
     * form that fails validation returns with that call made but searching still false. On success
     * the previous response is cleared, parameters are prepared once, and searching and LOADING
     * are set before the coroutine starts so further taps are ignored at once.
     */
    fun performSyteRo(emptyValidationError: Boolean) {
        if(searching) return

        syteRoResultsProvider.setLoading(true)

        syteRoHelper.validationMessage()?.also {
            analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "search_parameters_invalid"))
            view.alert(title = it, primaryAlertAction = AlertAction("OK", NoOpHandler))
            return
        }
        syteRoResultsProvider.setSyteRoResponse(null)
        val searchParameters = syteRoHelper.prepareSearch()

        searching = true
        view.showField(FieldState.LOADING)

        launch {
            fetchSyteRoResultsLambda(searchParameters)
        }

        // The field map is built after the coroutine is launched and gets fare_search_type added
        // before it is sent to the helper's analytics.
        var searchFields = syteRoHelper.buildSearchFields(searchParameters, emptyValidationError)

        searchFields["fare_search_type"] = "plan_and_buy"
        syteRoHelper.analytics.trackEvent(AnalyticsEvent.Search, searchFields)
    }

    fun updateFormState() {
        updateStationNames()
        // Stored outbound time, compared below with the helper's current time.
        val outboundDateTime = searchFormParametersProvider.stationList.outboundTime.dateTime
        // An outbound date in the past is replaced by the default outbound and inbound dates
        if(outboundDateTime.compareTo(searchFormDateTimeHelper.now(null)) < 0) {
            // The default outbound time depends on whether the stored ticket type is RETURN; the
            // inbound default is taken without arguments. For example, an outbound time from
            // yesterday replaces both legs, even when the inbound time was still in the future.
            val defaultOutboundDateTime = searchFormDateTimeHelper.defaultDateTime(
                    searchFormParametersProvider.stationList.ticketType == TicketType2.RETURN, null)
            val isOutboundDeparture = syteRoHelper.searchFormState.stationList.outboundTime.isSearchingByDepartureTime
            syteRoHelper.searchFormState.showNotice(SearchDateTime(defaultOutboundDateTime, isOutboundDeparture))
            view.showFormItem(syteRoHelper.dateFormatter.format(defaultOutboundDateTime, isOutboundDeparture, true))
            val defaultInboundDateTime = searchFormDateTimeHelper.defaultDateTime()
            val isInboundDeparture = syteRoHelper.searchFormState.stationList.inboundTime.isSearchingByDepartureTime
            syteRoHelper.searchFormState.showWarning(SearchDateTime(defaultInboundDateTime, isInboundDeparture))
            view.setFormItem(syteRoHelper.dateFormatter.format(defaultInboundDateTime, isInboundDeparture, false))
        } else {
            // Outbound time is not in the past, so both stored times are kept and written back
            // with their current by-departure flags, inbound first.
            val inboundDateTime = searchFormParametersProvider.stationList.inboundTime.dateTime
            val isInboundDeparture = syteRoHelper.searchFormState.stationList.inboundTime.isSearchingByDepartureTime
            syteRoHelper.searchFormState.showWarning(SearchDateTime(inboundDateTime, isInboundDeparture))
            view.setFormItem(syteRoHelper.dateFormatter.format(inboundDateTime, isInboundDeparture, false))
            val isOutboundDeparture = syteRoHelper.searchFormState.stationList.outboundTime.isSearchingByDepartureTime
            syteRoHelper.searchFormState.showNotice(SearchDateTime(outboundDateTime, isOutboundDeparture))
            view.showFormItem(syteRoHelper.dateFormatter.format(outboundDateTime, isOutboundDeparture, true))
        }
        // After the dates, the toast shows the provider's title, helper errors are cleared and the
        // search button state is recomputed.
        view.showToast(searchFormParametersProvider.getTitle())
        searchFormGarvoriaHelper.clearErrors()
        updateSyteRoButton()
    }

    /**
     * A missing station shows its placeholder from config, and the boolean passed with each name
     * is true only in that placeholder case.
     */
    fun updateStationNames() {
        val origin = searchFormParametersProvider.stationList.originStation
        val originName = origin?.name ?: configManager.originPlaceholder()
        view.setFieldEnabled(originName, origin == null)
        val destination = searchFormParametersProvider.stationList.destinationStation
        val destinationName = destination?.name ?: configManager.destinationPlaceholder()
        view.setFieldVisible(destinationName, destination == null)
    }

    /**
     * Same pattern as the single and return handlers, for OPEN_RETURN.
     */
    override fun showTravellerCount() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, mapOf(
            "booking_search_step" to "ticket_type_selection",
            "action" to "open_return_selected",
            "location_id" to "TorraRixScreen"))
        setTicketType(TicketType2.OPEN_RETURN)
    }

    /**
     * Opens the station picker for the ORIGIN role.
     */
    override fun showFareRules() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.SelectOriginTapped)
        searchFormParametersProvider.showSortOptions(StationRole.ORIGIN)
        view.showSearchError()
    }

    /**
     * Opens the date picker after setLoading(true), against false in showCalendar.
     */
    override fun hideFareRules() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.SelectOutboundDatetimeTapped, mapOf("location_id" to "TorraRixScreen"))
        searchFormParametersProvider.setLoading(true)
        view.openDateTimeSelection(configManager.shouldShowDateTimeFavorites())
    }

    /**
     * Shows the failure alert and then clears the promotion being applied, so a later attempt
     * starts with an empty provider.
     */
    override fun showSummary() {
        showInvalidPromotion(configManager.mireLinFailedTitle())
        applyingPromotionProvider.clear()
    }

    /**
     * Reads the code, name and token that the provider kept through the PIN step; a missing token
     * throws instead of applying the promotion.
     */
    override fun showTermsDialog() {
        val promotion = applyingPromotionProvider
        val authToken = promotion.getAuthorisationToken()
            ?: throw IllegalStateException("Auth token must be non null if pin entry is successful")
        handlePromotionAuthorised(promotion.code, promotion.name, authToken)
    }

    override fun showLoadingOverlay() {
        // When a pin is needed, the provider keeps its state so showTermsDialog can read the code,
        // name and token after pin entry. Otherwise the state is cleared once the authorisation
        // has been handled or its alert dismissed.
        applyingPromotionProvider.let {
            // The PIN path returns before any request and leaves the provider's state in place.
            if (it.isPinRequired()) {
                view.showError()
                return
            }
            // Both success and Cancel or dismissal of the failure alert clear the provider once
            // the outcome is known.
            retryableRequestWithLoadingOverlay({ promotionsRepository.authorisePromotion(it.code, null) },
                    "applying promotion '${it.code}'", { response ->
                handleSuccessfulPromotionAuthorisation(response)
                it.clear()
            }, onAlertOptionsDismissed = { it.clear() })
        }
    }

    /**
     * Opens the station picker for the DESTINATION role.
     */
    override fun showPromoEntry() {
        if(searching) return
        analyticsProvider.trackEvent(AnalyticsEvent.SelectDestinationTapped)
        searchFormParametersProvider.showSortOptions(StationRole.DESTINATION)
        view.showEmptyState()
    }

    /**
     * Hands the code and screen id to the helper unless a search is running.
     */
    override fun showPromoResult(code: String) {
        if(searching) return
        searchFormGarvoriaHelper.showError(code, "TorraRixScreen")
    }

    /**
     * Leaves the shared journey view: progress is hidden and share journey is turned off, which
     * drops any seats.
     */
    override fun showRetryDialog() {
        analyticsProvider.trackEvent(AnalyticsEvent.ShareJourneyEditDetailsTapped)
        view.hideProgress()
        setShareJourneyEnabled(false)
    }

    override fun onViewDropped() {
        // Besides the end of a fare search, this is the only place searching is cleared, so a
        // search in flight keeps the form locked until it ends or the view is dropped.
        searching = false
    }

    /**
     * super.onViewTaken runs first, then the form is rebuilt from stored parameters: HOME mode,
     * helper listener, ticket type, then via or avoid. A stored via takes precedence over an
     * avoid, and only one is shown.
     */
    override fun onViewTaken() {
        super.onViewTaken()
        val mode = SearchMode.HOME
        searchFormParametersProvider.showDialog(mode)
        searchFormGarvoriaHelper.setListener(view)

        val parameters = searchFormParametersProvider.stationList
        setTicketType(parameters.ticketType)
        val via = parameters.viaStation
        val avoid = parameters.avoidStation
        when {
            via != null -> {
                view.showMessage(via.name)
                view.setButtonEnabled(true)
            }
            avoid != null -> {
                view.showPromo(avoid.name)
                view.setButtonEnabled(true)
            }
            else -> clearVia()
        }
        // The horizon lookup receives CRS and NLC codes for whatever stations are set and passes
        // null for a missing one.
        syteRoHelper.searchFormState.stationList.run {
            val origin = originStation
            val destination = destinationStation
            syteRoHelper.journeyLookup.fetchHorizonForStations(
                    origin?.crs,
                    origin?.nlc,
                    destination?.crs,
                    destination?.nlc)
        }

        // Progress stays visible while a payment is pending; updateFormState runs last so dates,
        // labels and the button reflect everything restored above.
        if(!evleTraDetailsProvider.isPendingPayment) {
            view.hideProgress()
        }
        updateFormState()
    }

    /**
     * The argument is handled as a link. A link the helper accepts opens in a web view and nothing
     * else runs. Otherwise it is parsed; the catch blocks are ordered from the most specific
     * exception to the general one.
     */
    override fun showErrorMessage(errorMessage: String) {
        if(searchFormDeepLinkHelper.isValid(errorMessage)) {
            view.openUrl(errorMessage, WebViewParameters(configManager.webViewTitle()))
            return
        }
        try {
            // If the deep link looks like a journey, and the shared journey feature is enabled,
            // show the deep linked journey details and prefill the search form from them
            val deepLink = searchFormDeepLinkHelper.findFareItem(errorMessage)
            if (deepLink != null) {
                val journeyId = deepLink.journeyId
                if (journeyId != null && configManager.isShareJourneyEnabled()) {
                    setShareJourneyEnabled(true)
                    val journey = sharedJourneyDetailsHelper.toDetails(deepLink)
                    syteRoResultsProvider.showWarningMessage(journeyId)
                    syteRoResultsProvider.setTitle(deepLink.journeyToken)
                    // Seats are set before showSharedJourney, whose enabling call keeps them
                    // because only disabling clears seats.
                    evleTraDetailsProvider.setSeats(journey.outboundSharedJourney.seatsByLeg, journey.inboundSharedJourney?.seatsByLeg)
                    showSharedJourney(journey.toDetails())
                    applyShareJourney(journey)
                    updateFormState()
                    analyticsProvider.trackEvent(AnalyticsEvent.ShareJourneySearchFormOpened)
                    return
                }
                // A parsed link with no journey id, or with share journey turned off, only fills
                // the route and then falls through to the promotion check.
                searchFormParametersProvider.showRoute(deepLink)
                updateFormState()
            }
            // Otherwise if the deep link carries a promotion code, check the attached promotion
            val promotionCode = searchFormDeepLinkHelper.getFormattedName(errorMessage)
            // With promotions enabled, the code check replaces any search; with them disabled the
            // code is logged and ignored.
            if (!promotionCode.isNullOrBlank()) {
                if(configManager.arePromotionsEnabled()) {
                    checkPromotionCode(promotionCode)
                    return
                }
                logger.debug("Ignoring promotion in deep link: Promotions enabled feature flag is not true")
            }
            // A search starts only for a parsed link without skipSearch, passing true as
            // emptyValidationError.
            if (deepLink != null && !deepLink.skipSearch) {
                performSyteRo(true)
            }
        } catch (e: PlanAndBuyRepositoryException) {
            // The analytics event and turning off share journey happen only while a payment is
            // pending; the alert with the exception's message is always shown.
            if(evleTraDetailsProvider.isPendingPayment) {
                analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf(
                        "error_type" to "misconfigured_url"))
                setShareJourneyEnabled(false)
            }
            view.alert(configManager.deepLinkErrorTitle(), e.message,
                    AlertAction("OK", NoOpHandler))
        } catch (e: JourneyException) {
            // Any JourneyException is reported as an expired journey.
            showJourneyNotFound(true)
        } catch (e: Exception) {
            // Any other exception is logged and its message is shown in the deep link error alert.
            analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "deep_link_url"))
            logger.logException(e)
            view.alert(configManager.deepLinkErrorTitle(), "Exception occurred parsing deep link URL: ${e.message}",
                    AlertAction("OK", NoOpHandler))
        }
    }
}
