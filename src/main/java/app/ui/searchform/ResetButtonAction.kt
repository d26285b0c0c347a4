/*
 * Forwards a reset button press to the presenter to reset the date-time.
 */
package app.ui.searchform

import app.search.datetime.BaseDatetimePresenter

class ResetButtonAction(private val presenter: BaseDatetimePresenter) : () -> Unit {
    override fun invoke() {
        presenter.onDateTimeReset()
    }
}
