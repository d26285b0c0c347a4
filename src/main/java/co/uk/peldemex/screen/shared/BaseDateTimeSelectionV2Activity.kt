/*
 * An abstract activity that lets the user pick a travel date with a DatePicker and a time through
 * a bottom sheet, and sends the result to a presenter as a "yyyy-MM-dd'T'HH:mm:ss" string. The
 * picker holds the day, while selectedHour and selectedMinute hold the time. getSelectedDateTime
 * merges the two, and the presenter pushes values back through setDateTime and setDateTimeRange.
 * onCreate builds the presenter via createPresenter before it wires the click handlers and calls
 * takeView, because those handlers and callbacks use it. A tickets-unavailable banner can replace
 * the time row and the confirm button.
 */
package co.uk.peldemex.screen.shared

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import app.fragment.base.BaseActivity
import clicks.BackNavigationClick
import clicks.ConfirmClick
import clicks.SelectTimeClick
import core.model.TicketsUnavailableAlert
import datetime.DateTimeSelectionPresenter
import datetime.DateTimeSelectionView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_v2_date_time_selection.*
import text.TextUtils2
import app.ui.searchform.TimePickerBottomSheet
import uk.co.icectoc.customer.R
import app.util.ViewUtils

/**
 * Base class that houses common functionality for activities used for date and time selection
 */
abstract class BaseDateTimeSelectionV2Activity : BaseActivity(), DateTimeSelectionView,
    DatePicker.OnDateChangedListener {

    private var selectedHour = 0
    private var selectedMinute = 0
    /**
     * Holds a zero-based Calendar month. Only setDateTime assigns it, and onDateChanged compares
     * it with the picker's month.
     */
    private var lastMonth = 0 // this is the last selected month from month field in datepicker
    lateinit var presenter: DateTimeSelectionPresenter

    /**
     * Override in subclasses to instantiate the specific presenter
     */
    abstract fun createPresenter(): DateTimeSelectionPresenter

    /**
     * Formats in the device's default time zone, and Locale.UK keeps the digits Western. For
     * example, hour 9 and minute 7 give "...T09:07:00".
     */
    fun formatIsoDateTime(date: Date): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        return simpleDateFormat.format(date)
    }

    /**
     * Returns null after logging when the string does not match the pattern. Both callers treat
     * null as "leave the picker unchanged".
     */
    fun parseIsoDateTime(dateTimeString: String): Calendar? {
        var date: Date
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
            date = simpleDateFormat.parse(dateTimeString)
        } catch (pe: ParseException) {
            logger.e(pe.toString())
            return null
        }

        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2_date_time_selection)
        setSupportActionBar(this.findViewById(R.id.toolbar))
        // The presenter must exist before the listeners below capture it and before takeView runs.
        this.presenter = createPresenter()
        setSupportActionBar(toolbar)
        ViewUtils.markHeadings(toolbar)
        supportActionBar?.title = null

        // Re-initialises the picker with its own current values only so that this activity becomes
        // its OnDateChangedListener.
        travelTimesV2DatePicker.init(
            travelTimesV2DatePicker.year,
            travelTimesV2DatePicker.month,
            travelTimesV2DatePicker.dayOfMonth,
            this
        )

        // hide year field from datepicker view
        val yearSpinnerId =
            Resources.getSystem().getIdentifier("android:id/year", null, null)
        // getIdentifier returns 0 when the platform has no such id. The lookup then finds no view,
        // and the safe call skips hiding.
        val yearSpinnerParent = travelTimesV2DatePicker.findViewById<View>(yearSpinnerId)
        yearSpinnerParent?.visibility = View.GONE

        toolbar.setNavigationOnClickListener(analyticsState.withDebouncedHandling(BackNavigationClick(this)))
        // overriding onclick listener to add debounce fix
        selectTime.setOnClickListener(
            analyticsState.withDebouncedHandling(SelectTimeClick(presenter))
        )
        confirmDateTimeButton.setOnClickListener(
            analyticsState.withDebouncedHandling(ConfirmClick(this))
        )
        // Called last, so any view callbacks the presenter makes find the toolbar, picker and
        // listeners ready.
        presenter.takeView(this)
    }

    override fun onDateChanged(
        datePicker: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        val date = getSelectedDateTime()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        val reformattedStr = sdf.format(date)
        // add talkback prompt
        travelTimesV2DatePicker.announceForAccessibility(
            resources.getString(R.string.date_changed_accessibility_announcement).format(
                reformattedStr
            )
        )
        // A month change is detected against the month last pushed in by setDateTime, not against
        // the previous picker value.
        if (monthOfYear != lastMonth) {
            presenter.onNewMonthSelected()
        }
        // Combines the new day with the current selectedHour and selectedMinute.
        presenter.setDateTime(formatIsoDateTime(getSelectedDateTime()))
    }

    override fun setDateTime(dateTimeString: String) {
        val selectedDateTime = parseIsoDateTime(dateTimeString)
        if (selectedDateTime == null) return
        // Calendar months are zero-based, the same as DatePicker's, so no offset is needed.
        travelTimesV2DatePicker.updateDate(
            selectedDateTime.get(Calendar.YEAR),
            selectedDateTime.get(Calendar.MONTH),
            selectedDateTime.get(Calendar.DAY_OF_MONTH)
        )
        // The time lives only in these fields, because the picker shows just the date.
        selectedHour = selectedDateTime.get(Calendar.HOUR_OF_DAY)
        selectedMinute = selectedDateTime.get(Calendar.MINUTE)
        lastMonth = selectedDateTime.get(Calendar.MONTH)
        updateSelectedTimeText()
    }

    /**
     * Limits the dates available for selection within the [DatePicker]
     */
    override fun setDateTimeRange(minDateTimeString: String, maxDateTimeString: String) {
        val min = parseIsoDateTime(minDateTimeString)
        // If the minimum fails to parse, the method returns early and the maximum is not applied
        // either.
        if (min == null) return
        travelTimesV2DatePicker.minDate = min.timeInMillis

        val max = parseIsoDateTime(maxDateTimeString)
        if (max == null) return
        travelTimesV2DatePicker.maxDate = max.timeInMillis
    }

    fun getSelectedDateTime(): Date {
        val calendar = Calendar.getInstance()
        // This indexed assignment is Calendar.set(year, month, day, hour, minute). Seconds and
        // milliseconds keep the clock's current values, and those seconds appear in
        // formatIsoDateTime's output.
        calendar[travelTimesV2DatePicker.year, travelTimesV2DatePicker.month, travelTimesV2DatePicker.dayOfMonth, selectedHour] =
            selectedMinute
        return calendar.time
    }


    override fun setScreenTitle(title: String) {
        setTitle(title)
        supportActionBar?.title = title
    }

    override fun showArriveByTitle() {
        selectTime.findViewById<TextView>(R.id.searchOptionTitle)
            .text = resources.getString(R.string.date_time_selection_arrive_by_title)
    }

    override fun showDepartAfterTitle() {
        selectTime.findViewById<TextView>(R.id.searchOptionTitle)
            .text = resources.getString(R.string.date_time_selection_depart_after_title)
    }

    /**
     * Only the minute is zero-padded. Hour 8 and minute 5 are passed as "8" and "05".
     */
    override fun updateSelectedTimeText() {
        selectTime.findViewById<TextView>(R.id.searchOptionText).text =
            getString(
                R.string.date_time_selection_selected_time,
                selectedHour.toString(),
                TextUtils2.padStart(selectedMinute.toString(), 2)
            )
    }

    override fun showTimePicker(pickerTouched: Boolean) {
        val timePickerBottomSheet = TimePickerBottomSheet()
        // The sheet opens in arrive-by mode exactly when pickerTouched is false.
        timePickerBottomSheet.isArriveBy = !pickerTouched
        // The quarter conversion two lines below uses integer division. Minute 44 becomes 44 / 15
        // = 2, and minute 59 becomes 3.
        timePickerBottomSheet.selectedHour = selectedHour
        // Set the initial minute by converting the actual minute to a quarterly value
        timePickerBottomSheet.selectedMinute = selectedMinute / 15

        timePickerBottomSheet.onArriveBySelected = {
            presenter.setArriveByTimeSelected()
        }
        timePickerBottomSheet.onDepartAfterSelected = {
            presenter.setDepartAtTimeSelected()
        }
        // Stores the sheet's hour and minute, pushes the combined value to the presenter, and then
        // dismisses the sheet.
        timePickerBottomSheet.onConfirmButtonClicked = { hour, minute ->
            selectedHour = hour
            selectedMinute = minute
            presenter.setDateTime(formatIsoDateTime(getSelectedDateTime()))
            dialogFragmentManager.dismiss(timePickerBottomSheet)
        }
        dialogFragmentManager.showDialog(timePickerBottomSheet, "TimePickerPopUp")
    }

    override fun showTimeSelection() {
        // The inverse of showTicketUnavailableBanner: it hides the banner and restores the time
        // row and the confirm button.
        ticketUnavailableBannerVariantA.visibility = View.GONE
        selectTimeContainer.visibility = View.VISIBLE
        confirmDateTimeButtonContainer.visibility = View.VISIBLE
    }

    /**
     * When isOosDay is true, the banner shows only its title and message, with no action button.
     */
    override fun showTicketUnavailableBanner(alertContent: TicketsUnavailableAlert, isOosDay: Boolean) {
        with(ticketUnavailableBannerVariantA) {
            // Debounced through analyticsState like the other handlers, so rapid taps do not
            // trigger the presenter repeatedly.
            val listener = analyticsState.withDebouncedHandling {
                presenter.onClickTicketUnavailableToast()
            }
            findViewById<TextView>(R.id.ticketUnavailableBannerTitle).text =
                alertContent.title
            findViewById<TextView>(R.id.ticketUnavailableBannerMessage).text =
                alertContent.message

            if (!isOosDay) {
                findViewById<TextView>(R.id.ticketUnavailableBannerButton).text =
                    alertContent.submitButtonText
                findViewById<TextView>(R.id.ticketUnavailableBannerButton).setOnClickListener(listener)
                findViewById<TextView>(R.id.ticketUnavailableBannerButton).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.ticketUnavailableBannerButton).visibility = View.GONE
            }
            visibility = View.VISIBLE
            // These names resolve to the activity's views, not to children of the banner, so the
            // banner takes their place on screen.
            selectTimeContainer.visibility = View.GONE
            confirmDateTimeButtonContainer.visibility = View.GONE
        }
    }

    override fun close() {
        // Finishes the activity first and then detaches it from the presenter.
        finish()
        presenter.dropView()
    }
}
