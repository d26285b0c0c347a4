/*
 * Runs an ArriveByTabAction through the sheet's pendingActions debouncer.
 */
package app.ui.searchform

class ArriveByTabRegistration(private val sheet: TimePickerBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.pendingActions.run(ArriveByTabAction(sheet))
    }
}
