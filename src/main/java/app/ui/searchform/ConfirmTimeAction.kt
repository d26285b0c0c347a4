/*
 * Confirms the chosen time through the sheet's callback.
 */
package app.ui.searchform

import android.widget.TimePicker
import kotlinx.android.synthetic.main.fragment_time_picker_pop_up.*

class ConfirmTimeAction(private val sheet: TimePickerBottomSheet) : () -> Unit {
    override fun invoke() {
        val picker: TimePicker = sheet.travelTimesV2TimePicker
        // The picker's minute is an index, not minutes: index 2 gives minuteOptions[2], which is
        // 30.
        val index = picker.minute
        sheet.onConfirmButtonClicked(
            sheet.selectedHour,
            sheet.minuteOptions[index]
        )
    }
}
