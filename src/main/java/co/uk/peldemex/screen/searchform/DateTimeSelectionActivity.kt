/*
 * Lets the user pick a travel date and a quarter-hour time for a journey search, and hands the
 * choice to a BaseDatetimePresenter. onCreate sets up the pickers and links each button and tab to
 * an action object, and only then attaches the view to the presenter. The presenter then drives
 * the screen through the DatetimePickerView callbacks: it sets the pickers from date-time strings,
 * sets the earliest and latest selectable dates, and shows or hides the ticket alert banners and
 * the confirm button. Every date change is announced for screen readers and sent back to the
 * presenter as a full timestamp. The time picker's minute value is an index into minuteOptions,
 * not a minute, so both reads and writes convert through that list.
 */
package co.uk.peldemex.screen.searchform

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import app.fragment.base.BaseActivity
import app.search.datetime.BaseDatetimePresenter
import app.search.datetime.DatetimePickerView
import app.ui.searchform.ArriveByRegistration
import app.ui.searchform.CreateTicketAlertLinkAction
import app.ui.searchform.DateTimeCloseSelfAction
import app.ui.searchform.DateTimeSubmitAction
import app.ui.searchform.DateTimeTimeChangedListener
import app.ui.searchform.DepartAfterRegistration
import app.ui.searchform.ResetButtonAction
import app.util.componentProvider
import util.markHeadings
import kotlinx.android.synthetic.main.activity_date_time_selection.*
import uk.co.icectoc.customer.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateTimeSelectionActivity : BaseActivity(), DatetimePickerView, DatePicker.OnDateChangedListener {
    /**
     * Supplied by the component provider in onCreate and released through dropView in onDestroy
     * and finishWithResult.
     */
    lateinit var presenter: BaseDatetimePresenter

    /**
     * Minutes offered by the time picker; the picker's minute value is an index into this list.
     */
    val minuteOptions = listOf(0, 15, 30, 45)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_date_time_selection)
        setSupportActionBar(toolbar)

        presenter = componentProvider().datetimePresenter()

        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        supportActionBar?.title = null

        travelTimesTimePicker.apply {
            setIs24HourView(true)
            // Limit the minute spinner to the quarter-hour options
            findViewById<NumberPicker>(
                    Resources.getSystem().getIdentifier("android:id/minute", null, null)
            )?.apply {
                minValue = 0
                // A maxValue of 3 gives four positions, 0 to 3, labelled "00", "15", "30" and
                // "45", so the picker reports minute 2 while "30" is shown.
                maxValue = (minuteOptions.size - 1)
                displayedValues = minuteOptions
                    .map { String.format("%02d", it) }
                    .toTypedArray()
            }
            setOnTimeChangedListener(DateTimeTimeChangedListener(this@DateTimeSelectionActivity))
        }
        travelTimesDatePicker.apply {
            // Passes the picker's own current date back in, so the date does not change; the call
            // only registers this activity as the listener that fires onDateChanged.
            init(year, month, dayOfMonth, this@DateTimeSelectionActivity)
            // Hide the year selector
            findViewById<View>(
                    Resources.getSystem().getIdentifier("android:id/year", null, null)
            )?.visibility = View.GONE
        }

        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(DateTimeCloseSelfAction(this)))

        resetButton.setOnClickListener(clickDebouncer.debounce(ResetButtonAction(presenter)))

        dateTimeSelectionTabs.apply {
            setOnLeftTabClickListener(DepartAfterRegistration(this@DateTimeSelectionActivity))
            setOnRightTabClickListener(ArriveByRegistration(this@DateTimeSelectionActivity))
        }

        confirmDateTimeButton.setOnClickListener(clickDebouncer.debounce(DateTimeSubmitAction(this)))


        createTicketAlertBannerButton.setOnClickListener(clickDebouncer.debounce(CreateTicketAlertLinkAction(presenter)))

        // Attached last, once every widget and listener the presenter may update is set up.
        presenter.takeView(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun setDateLabel(title: String) {
        setTitle(title)
        supportActionBar?.title = title
    }

    override fun showSelectedTime(dateTimeString: String) {
        val departureDateTime = parseDateTime(dateTimeString) ?: return
        // The presenter's date-time becomes the latest selectable moment in the date picker.
        travelTimesDatePicker.maxDate = departureDateTime.timeInMillis
    }

    /**
     * Reads text in the pattern yyyy-MM-dd'T'HH:mm:ss into a Calendar in the device's default time
     * zone; text that does not match makes SimpleDateFormat.parse throw ParseException, which this
     * method does not catch.
     */
    fun parseDateTime(dateTime: String): Calendar? {
        val timetable = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).parse(dateTime) ?: return null
        return Calendar.getInstance().apply {
            setTime(timetable)
        }
    }

    /**
     * Combines the date picker's day with the time picker's hour and the minute looked up from
     * minuteOptions, so hour 14 with minute index 3 gives 14:45.
     */
    fun getSelectedDateTime(): Date {
        val calendar = Calendar.getInstance().apply {
            set(
                    travelTimesDatePicker.year,
                    travelTimesDatePicker.month,
                    travelTimesDatePicker.dayOfMonth,
                    travelTimesTimePicker.hour,
                    minuteOptions[travelTimesTimePicker.minute]
            )
        }
        return calendar.time
    }

    override fun showDateTime(dateTimeString: String) {
        val dateCal = parseDateTime(dateTimeString) ?: return

        travelTimesDatePicker.updateDate(
                dateCal[Calendar.YEAR],
                dateCal[Calendar.MONTH],
                dateCal[Calendar.DATE]
        )
        travelTimesTimePicker.hour = dateCal[Calendar.HOUR_OF_DAY]
        // Stores an index, not a minute: 40 / 15 = 2, so 14:40 is shown as 14:30, and minutes 45
        // to 59 all map to index 3.
        travelTimesTimePicker.minute = dateCal[Calendar.MINUTE] / 15
    }

    override fun showDepartureDateText(dateTimeString: String) {
        val departureDateCal = parseDateTime(dateTimeString) ?: return

        // A Dec 31st minimum date is moved back to Dec 30th
        if (departureDateCal[Calendar.MONTH] == Calendar.DECEMBER && departureDateCal[Calendar.DAY_OF_MONTH] == 31) {
            departureDateCal[Calendar.DAY_OF_MONTH] = 30
        }
        // For example, a value on 31 December at 08:00 becomes a minimum of 30 December at 08:00;
        // any other date is used as given.
        travelTimesDatePicker.minDate = departureDateCal.timeInMillis
    }

    override fun showExcludedDateMessage(message: String) {
        noTicketsAvailableBannerMessage.text = message
        noTicketsAvailableBanner.visibility = View.VISIBLE
        // announce to a screen reader
        noTicketsAvailableBanner.announceForAccessibility(message)
    }

    override fun hideTicketAlertMessage() {
        noTicketsAvailableBanner.visibility = View.GONE
    }

    override fun showCreateTicketAlertBanner(title: String, message: String) {
        createTicketAlertBannerMessageTitle.text = title
        createTicketAlertBannerMessage.text = message
        createTicketAlertBanner.visibility = View.VISIBLE
        // Only the message is read out, not the title.
        createTicketAlertBannerMessage.announceForAccessibility(message)
    }

    override fun hideTicketAlertBanner() {
        createTicketAlertBanner.visibility = View.GONE
    }

    override fun updateTicketAlertLayout() {
        // Enables the confirm button and gives it the primary colour; hideTicketAlertButton does
        // the reverse, disabling the button and greying it out.
        confirmDateTimeButton.isEnabled = true
        confirmDateTimeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        confirmDateTimeButton.setTextColor(Color.WHITE)
    }

    override fun hideTicketAlertButton() {
        confirmDateTimeButton.isEnabled = false
        confirmDateTimeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.mercury))
        confirmDateTimeButton.setTextColor(ContextCompat.getColor(this, R.color.doveGrey))
    }

    override fun showArriveBySelected() {
        dateTimeSelectionTabs.selectRightTab()
    }

    override fun showDepartAfterSelected() {
        dateTimeSelectionTabs.selectLeftTab()
    }

    override fun finishWithResult() {
        // Detaches at once rather than waiting for onDestroy, which finish only schedules.
        finish()
        presenter.dropView()
    }

    override fun onDateChanged(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Generate a legible string for the announcement
        val dateTimeStr = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(getSelectedDateTime())

        // Make the date picker announce the new date
        travelTimesDatePicker.announceForAccessibility(
                String.format(
                        resources.getString(R.string.date_changed_accessibility_announcement),
                        dateTimeStr
                )
        )

        // The announcement uses only the date, but the presenter gets the full date and time from
        // both pickers, in the same pattern that parseDateTime reads.
        val param = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).format(getSelectedDateTime())
        presenter.onDateSelectedForTicketAlert(param)
    }
}
