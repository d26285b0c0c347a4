/*
 * Marks arrive-by on the time picker sheet and shows it by selecting the tab switch's right tab.
 */
package app.ui.searchform

import co.uk.peldemex.view.CustomSwitch
import kotlinx.android.synthetic.main.fragment_time_picker_pop_up.*

class ArriveByTabAction(private val sheet: TimePickerBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.onArriveBySelected()
        val switch: CustomSwitch = sheet.dateTimeSelectionV2Tabs
        switch.selectRightTab()
    }
}
