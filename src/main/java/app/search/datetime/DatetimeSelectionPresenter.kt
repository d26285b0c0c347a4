/*
 * Drives the date-and-time step of a journey search for whichever leg, outbound or inbound, the
 * shared search form marks as active. onLoad copies that leg's departure-time flag into
 * pickerVisible; the arrive-by and depart-after taps then flip it, and onPickerRefresh pushes it
 * to the view. onViewReady fills in the title, the summary and the selectable range, whose upper
 * end comes from getHorizonRange and getMaxSelectableTime. onDateSelected checks a chosen time
 * against the other leg and the booking horizon before writing it back to the form and closing the
 * view. onDateChanged sorts the picked day into one of three horizon cases and shows or hides a
 * ticket alert.
 */
package app.search.datetime

import app.booking.ui.BookingHorizon
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.booking.DateTimeUtils
import app.fare.search.JourneyParameters
import app.booking2.BookingHorizonLookup
import app.booking2.BookingHorizonProviderImpl
import app.journey.util.JourneyUtil
import app.search.datetimev2.BasePresenter
import datetime.DateFormatterImpl
import datetime.SearchFormDateTimeHelper as DateTimeHelper
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.search2.SearchFormPresenter
import searchform.SearchFormPresenterImpl
import app.search2.TicketType2
import app.session2.SessionManagerImpl
import app.config.ConfigManager
import app.config.ConfigManagerImpl
import dates.BookingDate
import com.soywiz.klock.Month as DateComponent
import datetime.DateFormats
import time.TimeConstants
import app.time.TimeUtils
import app.trace.NetworkTraceRepository
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import ui.DateTypeNames
import app.util.DimensionUtils

class DatetimeSelectionPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManagerImpl,
    searchFormParametersProvider: SearchFormPresenterImpl,
    searchFormDateTimeHelper: DateFormatterImpl,
    bookingHorizonProvider: BookingHorizonProviderImpl,
    cmsStaticDataProvider: CmsStaticDataCache,
    traceRepository: NetworkTraceRepository,
) : BasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    /**
     * Starts false until onLoad sets it, so onLoad must run before onViewReady; it is also sent
     * with every time written back to the form.
     */
    private var pickerVisible = false
    private val analytics: AnalyticsTracker = analyticsProvider
    private val config: ConfigManager = configManager
    private val searchFormParameters: SearchFormPresenter = searchFormParametersProvider
    private val dateTimeHelper: DateTimeHelper = searchFormDateTimeHelper
    private val bookingHorizon: BookingHorizonLookup = bookingHorizonProvider
    private val cmsStaticData: CmsStaticDataSource = cmsStaticDataProvider
    private val timeConverter: DateTimeUtils = DateTimeUtils()

    override fun onLoad() {
        val stationListParameters = searchFormParameters.stationList
        // Reads the leg being edited, so the picker opens in that leg's own search mode.
        pickerVisible = if (stationListParameters.isOutbound) {
            stationListParameters.outboundParams.isSearchingByDepartureTime
        } else {
            stationListParameters.inboundParams.isSearchingByDepartureTime
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        val isOutbound = searchFormParameters.stationList.isOutbound

        val dateTitle = if (isOutbound) {
            config.getOutboundTitle()
        } else {
            config.getInboundTitle()
        }

        view.setDateTitle(dateTitle)

        val stationListParameters = searchFormParameters.stationList
        // The summary shows the active leg's stored time, not the range bounds set further down.
        val dateTime = if (stationListParameters.isOutbound) {
            stationListParameters.outboundParams.dateTime
        } else {
            stationListParameters.inboundParams.dateTime
        }
        view.setDateSummary(dateTimeHelper.formatTime(dateTime))

        if (pickerVisible) {
            view.showPicker()
        } else {
            view.hidePicker()
        }

        // The picker's dates run from the resolved time (now for the outbound, the outbound time for
        // the return) to the last selectable time of the booking horizon.
        val outboundTime = dateTimeHelper.resolve(
            searchFormParameters.stationList.outboundParams.dateTime,
            searchFormParameters.stationList.isOutbound
        )

        // The lower bound comes from dateTimeHelper.resolve; the upper bound is 23:45 on the
        // horizon's last day.
        val from = dateTimeHelper.formatTime(outboundTime)
        val to = dateTimeHelper.formatTime(TimeUtils(getMaxSelectableTime(getHorizonRange())))

        view.setDateRange(from, to)
    }

    override fun onArriveByTapped() {
        // When the picker is already hidden the tap does nothing, so no analytics event or view
        // call is repeated.
        if (!pickerVisible) return

        val isOutbound = searchFormParameters.stationList.isOutbound
        if (isOutbound) {
            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.OutboundDatetimeArriveByTapped
            )
        } else {
            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.InboundDatetimeArriveByTapped
            )
        }

        // The field and the view are changed together so that onPickerRefresh later restores the
        // same state.
        pickerVisible = false
        view.hidePicker()
    }

    override fun onDepartAfterTapped() {
        // Mirrors onArriveByTapped: the event is tracked and the picker shown only when it was
        // hidden.
        if (pickerVisible) return

        val isOutbound = searchFormParameters.stationList.isOutbound
        if (isOutbound) {
            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.OutboundDatetimeDepartAfterTapped
            )
        } else {
            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.InboundDatetimeDepartAfterTapped
            )
        }

        pickerVisible = true
        view.showPicker()
    }

    override fun onDateSelected(dateTime: String) {
        // Parsed once and used for both the analytics value and the checks on either leg.
        val selectedDateTime = dateTimeHelper.parseDateTime(dateTime)
        val isOutbound = searchFormParameters.stationList.isOutbound

        analytics.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            mapOf(
                "booking_search_step" to "datetime_selection",
                "action" to if (isOutbound) "outbound_datetime_selected" else "inbound_datetime_selected",
                "value" to DimensionUtils.format(
                    selectedDateTime,
                    DateFormats.fromPattern("yyyy-MM-dd'T'HH:mm:ss")
                )
            )
        )

        val ok = NoOpHandler

        if (isOutbound) {
            // The analytics event above has already been sent, so a detached view still records
            // the selection but changes nothing else.
            if (!isViewAttached) return

            val selectedOutboundTime = timeConverter.toLocalMillis(selectedDateTime)

            // A time earlier than minimumTimeFor(null) is refused with a warning and the form is
            // left unchanged.
            if (selectedOutboundTime < dateTimeHelper.minimumTimeFor(null)) {
                trackSearchStep("outbound_minimum_time_warning", null)
                view.showAlertDialogWithDefaults(
                    config.getWarningTitle(),
                    config.getOutboundWarningMessage(),
                    AlertAction("OK", ok)
                )
                return
            }

            // Only a return ticket needs room for an inbound journey after the outbound one.
            val outboundTicketIsReturn =
                searchFormParameters.stationList.ticketType == TicketType2.RETURN

            // The outbound time, moved by TimeUtils.adjust with a 15-minute argument, must not
            // pass 23:45 on the horizon's last day; otherwise no return time could still be
            // chosen.
            if (outboundTicketIsReturn &&
                TimeUtils.adjust(selectedDateTime, 0, TimeConstants.minutes(15)) >
                getMaxSelectableTime(getHorizonRange())
            ) {
                // Sends the two action names as given, with action_v2 set as well.
                trackSearchStep(
                    action = "inbound_minimum_time_warning",
                    actionV2 = "inbound_maximum_time_warning"
                )
                view.showAlertDialogWithDefaults(
                    config.getWarningTitle(),
                    config.getInboundWarningMessage(),
                    AlertAction("OK", ok)
                )
            } else {
                // Passes the accepted outbound time and the current picker mode to the search
                // form.
                searchFormParameters.showNotice(
                    JourneyParameters(
                        selectedOutboundTime,
                        pickerVisible
                    )
                )

                // When the new outbound time is at or after the stored inbound one, the inbound
                // time is moved: rounded up from the outbound time, then capped by minOf at the
                // horizon's last selectable time.
                if (selectedOutboundTime >= searchFormParameters.stationList.inboundParams.dateTime) {
                    val inboundDate = TimeUtils(
                        dateTimeHelper.roundUp(
                            TimeUtils(selectedOutboundTime)
                        )
                    )

                    val inboundDateLimited = minOf(
                        inboundDate,
                        TimeUtils(
                            getMaxSelectableTime(getHorizonRange())
                        )
                    )

                    searchFormParameters.showWarning(
                        JourneyParameters(
                            inboundDateLimited.value,
                            pickerVisible
                        )
                    )
                }

                // The view closes only on this accepting path; every warning leaves it open for
                // another choice.
                view.close()
            }
        } else {
            // Unlike the outbound branch, this branch does not check isViewAttached.
            val selectedInboundTime = timeConverter.toLocalMillis(selectedDateTime)

            // An inbound time equal to the outbound time counts as too early, which matches the
            // outbound branch pushing the inbound forward on equal times.
            if (selectedInboundTime <= searchFormParameters.stationList.outboundParams.dateTime) {
                view.showAlertDialogWithDefaults(
                    config.getWarningTitle(),
                    config.getNotBeforeWarningMessage(),
                    AlertAction("OK", ok)
                )
            } else {
                // Writes the inbound time through showWarning, as the outbound branch does when it
                // moves the inbound time.
                searchFormParameters.showWarning(
                    JourneyParameters(
                        selectedInboundTime,
                        pickerVisible
                    )
                )
                view.close()
            }
        }
    }

    override fun onDateChanged(date: String) {
        val horizon = getHorizonRange()
        // The extended horizon applies only when the flag is exactly true; null counts as false.
        val allowedDate = if (horizon.isAllowedForExtendedHorizonDate == true) {
            horizon.extendedBookingHorizon
        } else {
            horizon.horizonDate
        }

        val outbound = searchFormParameters.stationList.isOutbound
        val time = TimeUtils.toMinuteOfDay(
            dateTimeHelper.parseDateTime(date)
        )
        val dateToCheck = BookingDate(time)

        // Excluded dates are checked first, so a day that is both excluded and restricted gets the
        // never-available alert with its call to action hidden (date type 3).
        if (dateToCheck in horizon.excludedDates) {
            trackDateSelected(3)

            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.CreateTicketAlertBannerShown
            )

            val eventV2Value = if (outbound) {
                "outbound_ticket_alert_shown"
            } else {
                "inbound_ticket_alert_shown"
            }

            trackSearchStep(eventV2Value, null)

            val staticDataResponse = cmsStaticData.getCachedStaticData()

            // Without cached static data no alert is shown, yet the analytics are still sent and
            // any alert shown earlier stays up.
            if (staticDataResponse != null) {
                view.showTicketAlert(
                    alertText = staticDataResponse.ticketsUnavailableAlerts.ticketsNeverAvailableAlert,
                    hideCta = true
                )
            }
        } else if (dateToCheck > allowedDate || dateToCheck in horizon.restrictedDates) {
            trackDateSelected(2)

            AnalyticsTracker.TrackingDefaults.track(
                analytics,
                AnalyticsEvent.CreateTicketAlertBannerShown
            )

            val eventV2Value = if (outbound) {
                "outbound_ticket_alert_shown"
            } else {
                "inbound_ticket_alert_shown"
            }

            trackSearchStep(action = eventV2Value, actionV2 = null)

            val staticDataResponse = cmsStaticData.getCachedStaticData()

            if (staticDataResponse != null) {
                view.showTicketAlert(
                    alertText = staticDataResponse.ticketsUnavailableAlerts.ticketsNotYetAvailableAlert,
                    hideCta = false
                )
            }
        } else {
            // Any other day is selectable (date type 1) and any alert is removed.
            trackDateSelected(1)
            view.hideTicketAlert()
        }

        // Runs on all three paths, so the view redraws after every day change.
        view.refresh()
    }

    override fun onMonthChanged() {
        AnalyticsTracker.TrackingDefaults.track(
            analytics,
            AnalyticsEvent.DatePickerMonthChanged
        )
    }

    override fun onTicketAlertTapped() {
        analytics.trackEvent(
            AnalyticsEvent.SelectContent,
            mapOf("content_type" to "Ticket alert banner")
        )

        val eventV2Value = if (searchFormParameters.stationList.isOutbound) {
            "outbound_ticket_alert_tapped"
        } else {
            "inbound_ticket_alert_tapped"
        }

        trackSearchStep(eventV2Value, null)

        // Opens the configured ticket-alert page in the new web view, titled from config.
        view.showContent(
            config.getTicketAlertUrl(),
            WebViewParameters(config.getTicketAlertTitle()),
            legacy = false
        )
    }

    override fun onPickerRefresh() {
        // Keeps a refresh that arrives while no view is attached from touching the view.
        if (!isViewAttached) return
        view.setPickerVisible(pickerVisible)
    }

    /**
     * Looks up a fresh horizon on each call from the origin and destination codes; a missing
     * station passes null for both of its codes.
     */
    fun getHorizonRange(): BookingHorizon {
        val stationListParameters = searchFormParameters.stationList

        return bookingHorizon.fetchHorizonForStations(
            originStationCrs = stationListParameters.origin?.crs,
            originStationNlc = stationListParameters.origin?.nlc,
            destinationStationCrs = stationListParameters.destination?.crs,
            destinationStationNlc = stationListParameters.destination?.nlc
        )
    }

    /**
     * For example, with the extended flag true and an extended horizon on day 14, the result is
     * the epoch value for 23:45 on day 14; otherwise horizonDate's day is used.
     */
    fun getMaxSelectableTime(horizon: BookingHorizon): Double {
        val date = if (horizon.isAllowedForExtendedHorizonDate == true) {
            horizon.extendedBookingHorizon
        } else {
            horizon.horizonDate
        }

        return TimeUtils.toEpoch(
            year = date.year,
            month = DateComponent[date.month],
            day = date.day,
            hour = 23,
            minute = 45
        )
    }

    /**
     * onDateChanged sends 1 for an allowed day, 2 for a not-yet-available day and 3 for an
     * excluded day, turned into a name by DateTypeNames.
     */
    fun trackDateSelected(dateType: Int) {
        analytics.trackEvent(
            AnalyticsEvent.DateSelected,
            mapOf("date_type" to DateTypeNames.nameOf(dateType))
        )
    }

    /**
     * actionV2 may be null; the map passes through JourneyUtil.nonNullEntries before it is sent.
     */
    fun trackSearchStep(action: String, actionV2: String?) {
        analytics.trackEvent(
            AnalyticsEvent.BookingSearchEvent,
            JourneyUtil.nonNullEntries(
                mapOf(
                    "booking_search_step" to "datetime_selection",
                    "action" to action,
                    "action_v2" to actionV2
                )
            )
        )
    }
}
