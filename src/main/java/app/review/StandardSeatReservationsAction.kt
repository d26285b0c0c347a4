/*
 * Makes a reservation through reviewJourneyRepository from the outbound token and ticket id given
 * per call and the inbound pair fixed at construction. showGenericError(null, null, true) is
 * called before the coroutine starts, and hideLoading3 runs at its end after either outcome. On
 * success the returned JourneyReview is stored in evleTraDetailsProvider and its legs are shown.
 * On failure an exception is logged and an error alert is shown whose OK resets dorraDexProvider
 * and shows loyalty credit.
 */
package app.review

import app.booking.Logger2
import app.booking.ui.Result
import app.presenter.AlertAction
import app.presenter.MvpView
import core.model.review.JourneyReview
import kotlinx.coroutines.launch
import `in`.ReviewJourneyRepository

class StandardSeatReservationsAction(
private val presenter: TicketReviewPresenter,
private val inboundToken: String,
private val inboundTicketId: String
) : (String, String) -> Unit {
    override fun invoke(outboundTokenUnwrapped: String, outboundTicketIdUnwrapped: String) {
        presenter.view.showGenericError(null, null, true)
        presenter.launch {
            val result =
                presenter.reviewJourneyRepository.makeReservation(
                    outboundTokenUnwrapped, outboundTicketIdUnwrapped, inboundToken, inboundTicketId
                )
            val onSuccess: (JourneyReview) -> Unit = { result ->
                presenter.evleTraDetailsProvider.setJourneyReview(result)
                presenter.showJourneyLegs(result)
            }
            val onFailure: () -> Unit = {
                presenter.logger.logException(Exception("Failed to replace wheelchair reservations"))
                val getHelpAction: () -> Unit = {
                    presenter.dorraDexProvider.hideLoading()
                    presenter.dorraDexProvider.cancelAssist()
                    presenter.dorraDexProvider.showSuccess()
                    presenter.view.showLoyaltyCredit()
                }
                val okAction = AlertAction("OK", getHelpAction)
                val view = presenter.view
                MvpView.MvpViewDefaults.showAlertDialogWithDefaults(
                    view, presenter.configManager.getErrorTitle(), presenter.configManager.genericErrorMessage(), okAction, null, false, null
                )
            }
            // A result that is neither Success nor Failure runs neither handler; hideLoading3
            // still runs.
            if ((result is Result.Success)) {
                val record = result.data

                onSuccess.invoke(record)
            } else if ((result is Result.Failure)) {
                onFailure.invoke()
            }
            presenter.view.hideLoading3()
        }
    }
}
