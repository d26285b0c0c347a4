/*
 * Marks depart-after on the time picker sheet and shows it by selecting the tab switch's left tab.
 */
package app.ui.searchform

import co.uk.peldemex.view.CustomSwitch
import kotlinx.android.synthetic.main.fragment_time_picker_pop_up.*

class DepartAfterTabAction(private val sheet: TimePickerBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.onDepartAfterSelected()
        val switch: CustomSwitch = sheet.dateTimeSelectionV2Tabs
        switch.selectLeftTab()
    }
}
