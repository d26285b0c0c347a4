/*
 * Turns validation outcomes into presenter view updates: the callbacks launch on the presenter's
 * dispatcher to hide the loading indicator, failure also shows an error alert whose OK button
 * closes the screen, and a new reservation first amends the journey details, then repopulates the
 * review and updates its state.
 */
package app.review

import app.booking.ValidationListener
import app.presenter.AlertAction
import core.model.shared.Journey
import kotlinx.coroutines.launch

/**
 * Validation callbacks handle validation results, displaying errors and updating the review page
 */
class ValidationCallbacks(private val presenter: TicketReviewPresenter) : ValidationListener {
    override fun onValidationFailure() {
        presenter.launch(presenter.dispatchers.dispatcher) {
            presenter.view.hideLoading3()
            presenter.view.showAlertDialogWithDefaults(
                presenter.configManager.reservationErrorTitle(),
                presenter.configManager.genericErrorMessage(),
                AlertAction("OK") { presenter.view.finishScreen() },
                null
            )
        }
    }

    override fun onNewReservationFound(reservationToken: String, journey: Journey) {
        // The amend runs before the view check, so journey details change even when no view is
        // attached.
        presenter.evleTraDetailsProvider.amendForDorraDex(reservationToken, journey, null)

        if (presenter.hasView()) {
            presenter.launch(presenter.dispatchers.dispatcher) {
                val review = presenter.evleTraDetailsProvider.journeyReview
                if (review != null) {
                    presenter.populateReview(review)
                    presenter.updateDorraDexState()
                } else {
                    presenter.logger.e("Null journey review when trying to set page content")
                }
                // Runs whether or not the review was found, so a missing review is only logged and
                // loading still ends.
                presenter.view.hideLoading3()
            }
        }
    }

    override fun onValidationSuccess() {
        presenter.launch(presenter.dispatchers.dispatcher) { presenter.view.hideLoading3() }
    }
}
