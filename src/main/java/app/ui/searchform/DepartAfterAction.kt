/*
 * Forwards a depart-after click straight to the date-time presenter.
 */
package app.ui.searchform

import app.search.datetime.BaseDatetimePresenter

class DepartAfterAction(private val presenter: BaseDatetimePresenter) : () -> Unit {
    override fun invoke() {
        presenter.onDepartAfterClicked()
    }
}
