package ticket.selection

import app.presenter.LoginDelegate

/**
 * Login hook that makes the reservation only for a logged-in session.
 */
class ReloadCallback(val presenter: TicketTypeSelectionPresenter) : LoginDelegate {
    override fun onLogin() {
        if (presenter.sessionProvider.isLoggedIn()) {
            presenter.retryMakingReservation()
        }
    }
}
