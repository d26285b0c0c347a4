/*
 * Closes the date-time selection activity by asking it to finish with its result.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.DateTimeSelectionActivity

class DateTimeCloseSelfAction(private val activity: DateTimeSelectionActivity) : () -> Unit {
    override fun invoke() {
        activity.finishWithResult()
    }
}
