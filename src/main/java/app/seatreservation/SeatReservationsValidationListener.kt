package app.seatreservation

import app.booking.ReservationValidationDelegate
import app.presenter.AlertAction
import core.model.shared.Journey
import kotlinx.coroutines.launch

class SeatReservationsValidationListener(
    val presenter: SeatReservationsDetailPresenter
) : ReservationValidationDelegate {
    /**
     * Handle validation failure.
     */
    override fun onValidationFailure() {
        // View calls run in the presenter's scope, on the main dispatcher, because this callback
        // may not arrive on it.
        presenter.launch {
            presenter.view.showAlertDialog(
                presenter.configManager.errorDialogTitle(),
                presenter.configManager.errorDialogMessage(),
                AlertAction("OK") {
                    // Closing the screen is the only way out of the dialog: the second action is
                    // null.
                    presenter.view.close()
                },
                null
            )
        }
    }


    /**
     * Handle a new reservation found.
     */
    override fun onNewReservationFound(
        reservationToken: String,
        journey: Journey
    ) {
        // The stored reservation is updated even when no view is attached. Only the UI refresh
        // below depends on the view.
        presenter.evleTraDetailsProvider.amendForDorraDex(reservationToken, journey, null)
        if (presenter.hasView()) {
            presenter.launch {
                // Refresh seats detail
                presenter.refreshSeatDetails()
                // The loading indicator stays visible until the seat details have been refreshed.
                presenter.view.hideLoading()
            }
        }
    }

    /**
     * Handle a validation success.
     */
    override fun onValidationSuccess() {
        presenter.launch {
            presenter.view.hideLoading()
        }
    }

}
