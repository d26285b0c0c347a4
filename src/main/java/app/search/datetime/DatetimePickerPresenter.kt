/*
 * Drives the date/time picker for either the outbound or the inbound leg. Each handler reads the
 * active leg and its parameters fresh from searchFormParametersProvider.stationList rather than
 * caching them. onViewTaken fills the view and resets local state. The Arrive by and Depart after
 * handlers toggle the shared departAfter flag, which onDateTimeSelected later writes into the
 * JourneyParameters it pushes back. A selected time is checked against a minimum time, the booking
 * horizon (through routeTicketInfo and decodeTimeMinutes) and the other leg's time; a failed check
 * shows an alert, and success finishes the screen.
 */
package app.search.datetime

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.booking.DateTimeUtils
import app.booking.ui.BookingHorizon
import app.booking.ui.WebViewParameters
import app.booking2.BookingHorizonLookup
import app.booking2.BookingHorizonProviderImpl
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContext
import app.config.AppConfig
import app.config.ConfigManager
import app.fare.search.JourneyParameters
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import searchform.SearchFormParametersProvider
import app.search2.StationView
import app.search2.TicketType2 as TicketType
import app.session2.AuthSessionGateway as SessionManager
import app.trace.TraceRepository
import datetime.SearchFormDateTimeHelper as Clock
import datetime.DateFormatterImpl
import datetime.DateFormats
import time.TimeConstants
import app.time.TimeUtils

class DatetimePickerPresenter internal constructor(
    dispatchers: RunnerContext,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsProvider,
    configManager: ConfigManager,
    searchFormParametersProvider: StationView,
    searchFormDateTimeHelper: DateFormatterImpl,
    bookingHorizonProvider: BookingHorizonProviderImpl,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: TraceRepository,
) : BaseDatetimePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository,
) {
    /**
     * Holds the last latest-selectable time sent to the view, so updateSelectedTime can skip
     * redundant showSelectedTime calls; onViewTaken clears it so a newly attached view is always
     * refreshed.
     */
    private var lastSelectedTime: TimeUtils? = null
    val analyticsProvider: AnalyticsProvider = analyticsProvider
    val configService: AppConfig = configManager
    val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    val searchFormDateTimeHelper: Clock = searchFormDateTimeHelper
    val bookingHorizonProvider: BookingHorizonLookup = bookingHorizonProvider
    val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
    /**
     * Starts from the active leg's isSearchingByDepartureTime when the presenter is built. It is
     * reloaded in onViewTaken, toggled by the Arrive by and Depart after handlers, and passed as
     * the second JourneyParameters argument when a time is accepted.
     */
    private var departAfter: Boolean = searchFormParametersProvider.stationList.let { query ->
        (if (query.isOutbound) query.outboundParams else query.inboundParams).isSearchingByDepartureTime
    }
    /**
     * Converts encoded TimeUtils values into the millisecond values that are compared with the
     * stored leg dateTime fields.
     */
    private val timeConverter = DateTimeUtils()

    override fun onViewTaken() {
        super.onViewTaken()
        // Cleared before updateSelectedTime runs at the end, so the selected-time label is pushed
        // to this view even when the horizon has not changed.
        this.lastSelectedTime = null
        val label: String
        val isOutbound = searchFormParametersProvider.stationList.isOutbound
        label = if (isOutbound) {
            this.configService.outboundDateLabel()
        } else {
            this.configService.inboundDateLabel()
        }
        view.setDateLabel(label)
        val shownQuery = searchFormParametersProvider.stationList
        // Shows the stored dateTime of whichever leg is active, formatted by the helper.
        view.showDateTime(
            this
                .searchFormDateTimeHelper
                .formatDateTime(
                    if (shownQuery.isOutbound) {
                        shownQuery.outboundParams
                    } else {
                        shownQuery.inboundParams
                    }.dateTime
                )
        )
        val selectionQuery = searchFormParametersProvider.stationList
        // Re-read from the stored search so the toggle reflects saved parameters, not a choice
        // left unsaved from an earlier view.
        departAfter = (if (selectionQuery.isOutbound) {
            selectionQuery.outboundParams
        } else {
            selectionQuery.inboundParams
        }).isSearchingByDepartureTime
        if (departAfter) {
            view.showDepartAfterSelected()
        } else {
            view.showArriveBySelected()
        }
        view.showDepartureDateText(
            searchFormDateTimeHelper.formatDateLabel(
                this@DatetimePickerPresenter.searchFormParametersProvider
                    .stationList.outboundParams.dateTime, this
                    .searchFormParametersProvider.stationList.isOutbound
            )
        )
        // Looks up the booking horizon for the current stations and shows its latest selectable
        // time.
        updateSelectedTime(routeTicketInfo)
    }

    /**
     * Changes the depart after selector to arrive by.
     */
    override fun onArriveByClicked() {
        val isOutbound = this.searchFormParametersProvider.stationList.isOutbound
        if (isOutbound) {
            analyticsProvider.track(AnalyticsEvent.OutboundDatetimeArriveByTapped)
        } else {
            analyticsProvider.track(AnalyticsEvent.InboundDatetimeArriveByTapped)
        }
        this.departAfter = false
        view.showArriveBySelected()
    }

    /**
     * Called after the time has been selected. Checks validity and updates the search form
     * accordingly.
     *
     * @param selectedTime time selected.
     */
    override fun onDateTimeSelected(selectedTime: String) {
        // The parsed time feeds both the analytics value and all of the validation below.
        val encodedTime = this.searchFormDateTimeHelper.parseTime(selectedTime)
        val isOutbound = searchFormParametersProvider.stationList.isOutbound
        val analyticsEvent: String = if (isOutbound) {
            "outbound_datetime_selected"
        } else {
            "inbound_datetime_selected"
        }
        val encodedAnalyticsEvent: String = encodedTime.formatWith(
            DateFormats.Formatter.create("yyyy-MM-dd'T'HH:mm:ss")
        )
        val map = mapOf(
            Pair("booking_search_step", "datetime_selection"),
            Pair("action", analyticsEvent),
            Pair("value", encodedAnalyticsEvent)
        )
        // Tracked before any validation, so the event is sent even when an alert then rejects the
        // time.
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, map)
        if (isOutbound) {
            val localTimeMs = this.timeConverter.toLocalMillis(encodedTime)

            // Outbound checks run in this order: first the helper's minimum time, then, for RETURN
            // tickets only, whether the time plus 15 minutes passes 23:45 on the last horizon
            // date. The first check that fails shows its alert, and the screen stays open. For
            // example, choosing 23:35 on the last horizon day gives 23:50, which is past 23:45, so
            // the inbound warning is shown.
            if (localTimeMs < this.searchFormDateTimeHelper.minimumTime(null)) {
                trackDatetimeEvent("outbound_minimum_time_warning")
                view.showAlertDialog(
                    this.configService.timeWarningTitle(),
                    this.configService.outboundMinimumTimeMessage(),
                    AlertAction("OK", NoOpHandler)
                )
            } else if ((searchFormParametersProvider.stationList.ticketType == TicketType.RETURN) &&
                encodedTime + TimeConstants.fromMinutes(15) > decodeTimeMinutes(this.routeTicketInfo)
            ) {
                trackDatetimeEvent("inbound_minimum_time_warning")
                view.showAlertDialog(
                    this.configService.timeWarningTitle(),
                    this.configService.inboundMinimumTimeMessage(),
                    AlertAction("OK", NoOpHandler)
                )
            } else {
                // On success the outbound leg is written through showNotice, carrying the current
                // departAfter flag.
                searchFormParametersProvider.showNotice(
                    JourneyParameters(localTimeMs, departAfter)
                )

                // Keep the inbound journey after the new outbound time, but within the booking horizon
                if (localTimeMs >= this.searchFormParametersProvider.stationList
                        .inboundParams.dateTime
                ) {
                    // The new outbound time is at or after the stored inbound time, so the inbound
                    // leg is moved to the rounded outbound time. That time is capped at 23:45 on
                    // the last horizon date.
                    val candidateTime = this.searchFormDateTimeHelper.round(localTimeMs)
                    val maxInboundTime = decodeTimeMinutes(this@DatetimePickerPresenter.routeTicketInfo)
                    val coercedInboundTime = if (candidateTime > maxInboundTime) {
                        maxInboundTime
                    } else {
                        candidateTime
                    }
                    // The inbound leg is written through showWarning, after converting the capped
                    // time back to local millis.
                    searchFormParametersProvider.showWarning(
                        JourneyParameters(this.timeConverter.toLocalMillis(coercedInboundTime), departAfter)
                    )
                }

                // The screen finishes only after the outbound leg, and the inbound leg where
                // needed, have been written.
                view.finishWithResult()
            }
        } else {
            // The inbound time must be strictly later than the stored outbound dateTime; an equal
            // time is rejected with the same alert.
            val localTimeMs = this.timeConverter.toLocalMillis(encodedTime)
            if (localTimeMs <= searchFormParametersProvider.stationList.outboundParams.dateTime) {
                view.showAlertDialog(
                    this.configService.timeWarningTitle(),
                    this.configService.inboundBeforeOutboundMessage(),
                    AlertAction("OK", NoOpHandler)
                )
            } else {
                // Only the inbound leg is written here; the outbound leg is left as it is.
                searchFormParametersProvider.showWarning(
                    JourneyParameters(localTimeMs, departAfter)
                )

                view.finishWithResult()
            }
        }
    }

    /**
     * Displays a web view with the ticket alerts page.
     */
    override fun onCreateTicketAlertClicked() {
        // Sends two events: the generic tap event and the leg-specific booking search event.
        analyticsProvider.track(AnalyticsEvent.CreateTicketAlertLinkTapped)
        trackDatetimeEvent(
            if ((searchFormParametersProvider.stationList.isOutbound)) "outbound_ticket_alert_tapped" else "inbound_ticket_alert_tapped"
        )
        view
            .openUrl(
                this.configService.ticketAlertUrl(),
                WebViewParameters(this.configService.ticketAlertTitle()),
                false,
            )
    }

    /**
     * Changed arrive by selector to depart after.
     */
    override fun onDepartAfterClicked() {
        val isOutbound = this.searchFormParametersProvider.stationList.isOutbound
        if (isOutbound) {
            analyticsProvider.track(AnalyticsEvent.OutboundDatetimeDepartAfterTapped)
        } else {
            analyticsProvider.track(AnalyticsEvent.InboundDatetimeDepartAfterTapped)
        }
        this.departAfter = true
        view.showDepartAfterSelected()
    }

    /**
     * Clicked reset, default date out/in applied.
     */
    override fun onDateTimeReset() {
        val isOutbound = searchFormParametersProvider.stationList.isOutbound
        trackDatetimeEvent(if (isOutbound) "outbound_datetime_reset" else "inbound_datetime_reset")
        // Reset only changes the displayed time; the search parameters stay unchanged until a time
        // is selected. Outbound shows the helper's default time, passing whether the ticket is
        // RETURN. Inbound shows the stored outbound dateTime, rounded.
        if (isOutbound) {
            view.showDateTime(
                this
                    .searchFormDateTimeHelper
                    .formatDateTime(
                        this@DatetimePickerPresenter.searchFormDateTimeHelper
                            .defaultTime(
                                this@DatetimePickerPresenter.searchFormParametersProvider
                                    .stationList.ticketType == TicketType.RETURN, null
                            )
                    )
            )
        } else {
            view.showDateTime(
                this
                    .searchFormDateTimeHelper
                    .format(
                        this
                            .searchFormDateTimeHelper
                            .round(
                                searchFormParametersProvider
                                    .stationList.outboundParams
                                    .dateTime
                            )
                    )
            )
        }
    }

    /**
     * Date chosen, update availability of 'Create ticket alert' buttons.
     *
     * @param dateStr representing the chosen date.
     */
    override fun onDateSelectedForTicketAlert(dateStr: String) {
        // Encoded so it can be compared with the horizon's excludedDates, restrictedDates and
        // horizon date.
        val selectedDate = searchFormDateTimeHelper.parseTime(dateStr).encode()
        val horizonDetails = routeTicketInfo
        // Refreshes the latest-selectable label for the fetched horizon; updateSelectedTime skips
        // the view call when the value is unchanged.
        updateSelectedTime(horizonDetails)
        // The extended horizon is used only when the flag is exactly true; null counts as false.
        val horizonDate = if ((horizonDetails.isAllowedForExtendedHorizonDate == true)) {
            horizonDetails.extendedBookingHorizon
        } else {
            horizonDetails.horizonDate
        }
        val isOutbound = searchFormParametersProvider.stationList.isOutbound
        val outboundAlertShown = "outbound_ticket_alert_shown"
        // Branches are tested in order: excluded, restricted, beyond the horizon, otherwise within
        // it. A date that is both excluded and restricted gets the excluded handling.
        if (selectedDate in horizonDetails.excludedDates) {
            analyticsProvider.track(AnalyticsEvent.NoTicketsAvailableBannerShown)
            trackDatetimeEvent(
                if (!isOutbound) "inbound_ticket_alert_shown" else outboundAlertShown
            )
            // The excluded message is shown only if CMS static data is already cached; the alert
            // message and button are hidden either way.
            cmsStaticDataProvider.getCachedStaticData()?.let { staticData ->
                view.showExcludedDateMessage(staticData.excludedDateMessage)
            }
            view.hideTicketAlertMessage()
            view.hideTicketAlertButton()
        } else if (selectedDate in horizonDetails.restrictedDates) {
            analyticsProvider.track(AnalyticsEvent.CreateTicketAlertBannerShown)
            trackDatetimeEvent(
                if (!isOutbound) "inbound_ticket_alert_shown" else outboundAlertShown
            )
            // Restricted dates use the create-ticket-alert texts, while dates beyond the horizon
            // use the depart-after texts below.
            view.showCreateTicketAlertBanner(
                this.configService.createTicketAlertTitle(),
                this.configService.createTicketAlertMessage()
            )
            view.hideTicketAlertMessage()
            view.updateTicketAlertLayout()
        } else if (selectedDate > horizonDate) {
            analyticsProvider.track(AnalyticsEvent.CreateTicketAlertBannerShown)
            trackDatetimeEvent(
                if (!isOutbound) "inbound_ticket_alert_shown" else outboundAlertShown
            )
            view.showCreateTicketAlertBanner(
                this.configService.departAfterTicketAlertTitle(),
                this.configService.departAfterTicketAlertMessage()
            )
            view.hideTicketAlertMessage()
            view.updateTicketAlertLayout()
        } else {
            // For a date within the horizon, both the banner and the alert button are hidden.
            view.hideTicketAlertBanner()
            view.hideTicketAlertButton()
            view.updateTicketAlertLayout()
        }
    }

    /**
     * Recomputed on every read from the origin and destination crs and nlc, which are null when a
     * station is absent. Each read calls fetchHorizonForStations again, so a RETURN outbound
     * selection can trigger two lookups.
     */
    val routeTicketInfo: BookingHorizon
        get() {
            val query = this.searchFormParametersProvider.stationList
            val outboundStation = query.origin
            val outboundCrs = outboundStation?.crs
            val outboundNlc = outboundStation?.nlc
            val inboundStation = query.destination
            val inboundCrs = inboundStation?.crs
            val inboundNlc = inboundStation?.nlc
            return this.bookingHorizonProvider.fetchHorizonForStations(
                outboundCrs,
                outboundNlc,
                inboundCrs,
                inboundNlc,
            )
        }

    /**
     * Latest selectable time: 23:45 on the last date of the booking horizon.
     */
    private fun decodeTimeMinutes(horizonDetails: BookingHorizon): TimeUtils {
        // Picks the horizon date by the same rule as onDateSelectedForTicketAlert, so both agree
        // on the last bookable day.
        val horizonDate = if ((horizonDetails.isAllowedForExtendedHorizonDate == true)) {
            horizonDetails.extendedBookingHorizon
        } else {
            horizonDetails.horizonDate
        }
        return TimeUtils.Encoder.encode(
            horizonDate.year,
            horizonDate.month,
            horizonDate.day,
            23,
            45,
        )
    }

    /**
     * Sends BookingSearchEvent with the same step key as onDateTimeSelected but without a value
     * entry.
     */
    private fun trackDatetimeEvent(action: String) {
        val map = mapOf(
            Pair("booking_search_step", "datetime_selection"),
            Pair("action", action)
        )
        analyticsProvider.trackEvent(AnalyticsEvent.BookingSearchEvent, map)
    }

    /**
     * Recomputes the cap from the horizon and calls the view only when the cap differs from
     * lastSelectedTime.
     */
    private fun updateSelectedTime(horizonDetails: BookingHorizon) {
        val latestTime = decodeTimeMinutes(horizonDetails)
        if (this.lastSelectedTime != latestTime) {
            this.lastSelectedTime = latestTime
            val formattedTimeOfDay = this.searchFormDateTimeHelper.format(latestTime)
            view.showSelectedTime(formattedTimeOfDay)
        }
    }
}
