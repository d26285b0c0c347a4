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
        // View calls run on the main dispatcher, because the failure alert and the loading state
        // are UI work.
        presenter.launch(presenter.dispatchers.main()) {
            presenter.view.hideLoading()
            // The OK action casts the view to TicketReviewView; any other view type throws
            // ClassCastException when OK is tapped.
            presenter.view.showAlertDialogWithDefaults(
                presenter.configService.getUnableToBookTicketError(),
                presenter.configService.getErrorMessage(),
                AlertAction("OK") { (presenter.view as TicketReviewView).close() },
                null
            )
        }
    }

    override fun onNewReservationFound(reservationToken: String, journey: Journey) {
        // The store is amended before the view check, so it is updated even when no view is
        // attached.
        presenter.journeyDetailsStore.amendForDorraDex(reservationToken, journey, null)

        if (presenter.hasView()) {
            presenter.launch(presenter.dispatchers.main()) {
                val review = presenter.journeyDetailsStore.getJourneyReview()
                if (review != null) {
                    presenter.populateReview(review)
                    presenter.updateDorraDexState()
                } else {
                    presenter.logger.e("Null journey review when trying to set page content")
                }
                // Loading is hidden whether or not a review was found, so the spinner never stays
                // up.
                presenter.view.hideLoading()
            }
        }
    }

    override fun onValidationSuccess() {
        presenter.launch(presenter.dispatchers.main()) { presenter.view.hideLoading() }
    }
}
