package app.review

import app.booking.Logger2
import app.booking.ui.Result
import app.presenter.AlertAction
import app.presenter.LaunchWithLoadingOverlay
import app.presenter.MvpView
import core.model.review.JourneyReview
import kotlinx.coroutines.launch
import `in`.ReviewJourneyRepository

/**
 * The inbound token and ticket id are fixed at construction. The outbound pair is supplied on each
 * invocation. Together they replace the reservations and redraw the journey legs.
 */
class StandardSeatReservationsAction(
private val presenter: TicketReviewPresenter,
private val inboundToken: String,
private val inboundTicketId: String
) : (String, String) -> Unit {
    override fun invoke(outboundTokenUnwrapped: String, outboundTicketIdUnwrapped: String) {
        presenter.view.showGenericError(null, null, true)
        presenter.launch(block = LaunchWithLoadingOverlay({
            val result =
                ReviewJourneyRepository.ReviewJourneyDefaults.makeReservation(
                    presenter.reviewJourneyRepository,
                    outboundTokenUnwrapped, outboundTicketIdUnwrapped, inboundToken, inboundTicketId
                )
            // The store is updated before the legs are drawn, so later reads of
            // journeyDetailsStore see the new review.
            val onSuccess: (JourneyReview?) -> Unit = { result ->
                presenter.journeyDetailsStore.setJourneyReview(result)
                presenter.showJourneyLegs(result)
            }
            // Logs the error and shows an alert. Pressing OK cancels the passenger assist flow and
            // re-shows loyalty credit.
            val onFailure: () -> Unit = {
                Logger2.logExceptionWithDefaults(presenter.logger, Exception("Failed to replace wheelchair reservations"))
                val getHelpAction: () -> Unit = {
                    presenter.dorraDexController.hideLoading()
                    presenter.dorraDexController.cancelAssist()
                    presenter.dorraDexController.showSuccess()
                    presenter.view.showLoyaltyCredit()
                }
                val okAction = AlertAction("OK", getHelpAction)
                val view = presenter.view
                MvpView.MvpViewDefaults.showAlertDialogWithDefaults(
                    view, presenter.configManager11.getErrorTitle(), presenter.configManager11.getErrorMessage(), okAction, null, false, null
                )
            }
            // A result that is neither Success nor Failure leaves the screen untouched.
            if ((result is Result.Success)) {
                val record = result.data

                onSuccess.invoke(record)
            } else if ((result is Result.Failure)) {
                onFailure.invoke()
            }
        }, presenter))
    }
}
