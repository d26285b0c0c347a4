/*
 * Bottom sheet hosting the travel time picker; it records the picked hour and minute index,
 * announces them for accessibility, and holds callbacks that the tab and confirm actions invoke.
 * Tab switches go through pendingActions, and styling goes through bottomSheetStyler. The three
 * lateinit callbacks must be assigned before any action that calls them runs.
 */
package app.ui.searchform

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import app.renratro.DialogShowListener
import app.popup.BottomSheetSetup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_time_picker_pop_up.*
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class TimePickerBottomSheet : BottomSheetDialogFragment() , TimePicker.OnTimeChangedListener {

    val pendingActions = ClickDebouncer()
    val bottomSheetStyler = BottomSheetSetup()
    /**
     * Picker minutes are indexes into this list, so index 3 means 45 minutes.
     */
    val minuteOptions = listOf(0, 15, 30, 45)
    var isArriveBy = false
    var selectedHour = 0
    /**
     * Holds the picker's minute index, not minutes; announceSelectedTime maps it through
     * minuteOptions.
     */
    var selectedMinute = 0
    lateinit var onConfirmButtonClicked: (hour: Int, minute: Int) -> Unit
    lateinit var onArriveBySelected: () -> Unit
    lateinit var onDepartAfterSelected: () -> Unit

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_time_picker_pop_up, container, false)

    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        selectedHour = hourOfDay
        selectedMinute = minute

        announceSelectedTime()
    }

    fun announceSelectedTime() {
        val timePicker: TimePicker = travelTimesV2TimePicker

        timePicker.announceForAccessibility(
            String.format(
                resources.getString(R.string.time_changed_accessibility_announcement),
                selectedHour,
                minuteOptions[selectedMinute]
            )
        )
    }

    /**
     * Attaches a show listener built with this fragment when the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(
                DialogShowListener(this@TimePickerBottomSheet, 5)
            )
        }

}
