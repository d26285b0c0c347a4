/*
 * Forwards a tap on the create-ticket-alert link directly to the date-time presenter.
 */
package app.ui.searchform

import app.search.datetime.BaseDatetimePresenter

class CreateTicketAlertLinkAction(private val presenter: BaseDatetimePresenter) : () -> Unit {
    override fun invoke() {
        presenter.onCreateTicketAlertClicked()
    }
}
