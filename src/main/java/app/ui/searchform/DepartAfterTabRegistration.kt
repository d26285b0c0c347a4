/*
 * Runs a DepartAfterTabAction through the sheet's pendingActions debouncer.
 */
package app.ui.searchform

class DepartAfterTabRegistration(private val sheet: TimePickerBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.pendingActions.run(DepartAfterTabAction(sheet))
    }
}
