/*
 * Drives the journey search date-time picker. It shows the stored search time and departure mode
 * from the settings, along with a pickable date range. It then tracks the user's mode toggles in
 * memory. Time and mode are written back to the settings only when a value is entered, after which
 * the view is dismissed.
 */
package app.zenmenex

import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import datetime.SearchFormDateTimeHelper as DateFormatter
import datetime.DateFormatterImpl
import app.searchform.SearchFormDateTimePresenter
import app.session2.SessionManagerImpl
import app.pelrarex.JourneySearchSettings
import app.pelrarex.JourneySearchSettingsImpl
import app.pelrarex.JourneyTimeMode
import app.time.TimeUtils
import app.trace.NetworkTraceRepository

class PelraRexJourneySearchPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    private val configManager: ConfigManager,
    traceRepository: NetworkTraceRepository,
    searchFormParametersProvider: JourneySearchSettingsImpl,
    searchFormDateTimeHelper: DateFormatterImpl
) : SearchFormDateTimePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val searchFormParametersProvider: JourneySearchSettings = searchFormParametersProvider
    private val searchFormDateTimeHelper: DateFormatter = searchFormDateTimeHelper
    /**
     * Must be set by loadInitialSearchType before any other method reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedSearchType: JourneyTimeMode
    private val unitConverter = DateTimeUtils()

    override fun loadInitialSearchType() {
        selectedSearchType = searchFormParametersProvider.getDepartureMode()
    }

    override fun refreshView() {
        super.refreshView()

        view.setTimeZone(configManager.getTimeZoneId())

        val searchTime: Double = searchFormParametersProvider.getTime()
        val timeForPicker = searchFormDateTimeHelper.formatForPicker(searchTime)
        view.setSelectedDateTime(timeForPicker)
        // Any mode other than DepartAfter is shown as arrive-by.
        if (selectedSearchType == JourneyTimeMode.DepartAfter) {
            view.showDepartAfterSelected()
        } else {
            view.showArriveBySelected()
        }

        // Both range ends come from a single reading of now, so the upper bound is
        // TimeUtils.add(12, ...) of the same instant.
        val minimumPickableDate = searchFormDateTimeHelper.now(null)
        view.setDateRange(searchFormDateTimeHelper.formatDate(minimumPickableDate), searchFormDateTimeHelper.formatDate(TimeUtils.add(12, minimumPickableDate)))
    }

    /**
     * Acts only when switching away from DepartAfter, so tapping the already chosen option changes
     * nothing and does not redraw.
     */
    override fun onArriveBySelected() {
        if (selectedSearchType == JourneyTimeMode.DepartAfter) {
            selectedSearchType = JourneyTimeMode.ArriveBy
            view.showArriveBySelected()
        }
    }

    override fun onDepartAfterSelected() {
        if (selectedSearchType == JourneyTimeMode.ArriveBy) {
            selectedSearchType = JourneyTimeMode.DepartAfter
            view.showDepartAfterSelected()
        }
    }

    /**
     * Passes true for DepartAfter; the mode is not saved to the settings here.
     */
    override fun onSearchClicked() {
        view.updateSearchTypeSelection(selectedSearchType == JourneyTimeMode.DepartAfter)
    }

    /**
     * Parses the text, converts it to local milliseconds and saves it with the in-memory mode; the
     * only place either value is persisted.
     */
    override fun onDurationEntered(duration: String) {
        val entered = searchFormDateTimeHelper.parse(duration)
        val localEntered = unitConverter.toLocalMillis(entered)
        searchFormParametersProvider.setTime(localEntered)
        searchFormParametersProvider.setDepartureMode(selectedSearchType)
        view.dismiss()
    }

    override fun onBarcodeScanned(barcode: String) {
        view.showTimePicker()
    }

    override fun onDatePickerDismissed() {
        // no-op
    }

    override fun onTimeDialogDismissed() {
        // no-op
    }
}
