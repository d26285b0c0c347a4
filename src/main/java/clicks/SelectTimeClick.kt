/*
 * A click action that forwards a select-time tap to the date and time presenter.
 */
package clicks

import datetime.DateTimeSelectionPresenter

class SelectTimeClick(private val presenter: DateTimeSelectionPresenter) : () -> Unit {
    override fun invoke() {
        presenter.onSelectTimeTapped()
    }
}
