/*
 * Forwards an arrive-by click straight to the date-time presenter.
 */
package app.ui.searchform

import app.search.datetime.BaseDatetimePresenter

class ArriveByAction(private val presenter: BaseDatetimePresenter) : () -> Unit {
    override fun invoke() {
        presenter.onArriveByClicked()
    }
}
