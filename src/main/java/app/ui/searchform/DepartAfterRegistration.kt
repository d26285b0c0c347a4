/*
 * On each call, wraps the activity's presenter in a DepartAfterAction and runs it through the
 * activity's click debouncer.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity

class DepartAfterRegistration(
    private val activity: DateTimeSelectionActivity
) : () -> Unit {
    override fun invoke() {
        val clickDebouncer = activity.clickDebouncer
        val presenter = activity.presenter
        clickDebouncer.run(
            DepartAfterAction(presenter)
        )
    }
}
