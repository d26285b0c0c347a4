/*
 * Submits a check-in through the presenter's repository and routes the outcome. On success it
 * records the same booking, passenger and journey values as a CheckInRequest and shows the
 * no-offers view. On failure it chooses an error handler from the failure's reason code.
 */
package core.screen.home

import core.repository.checkIn.CheckInRequest
import app.booking.ui.Result

internal class ConfirmCheckInSuspendLambda(
    private val presenter: HomePresenter,
    private val bookingReference: String,
    private val passengers: Int,
    private val journeyKey: String,
) {

    suspend fun confirmCheckIn() {
        val request: CheckInRequest
        val checkInResult: Result<Unit> = presenter.checkInRepository.checkIn(bookingReference, passengers, journeyKey)
        val isSuccess: Boolean = checkInResult is Result.Success<*>
        if (isSuccess) {
            // The request is recorded only after the repository reports success, so a failed
            // check-in leaves the provider untouched.
            request = CheckInRequest(bookingReference, passengers, journeyKey)
            presenter.checkInsProvider.addRequest(request)
            presenter.view.showNoOffers()
        } else {
            // A result that is neither Success nor Failure leaves the screen unchanged.
            if ((checkInResult is Result.Failure)) {
                val failure: Result.Failure<Unit> = checkInResult
                val reasonOrdinal: Int = failure.reason
                when (reasonOrdinal) {
                    7 ->  {
                        presenter.handleErrorResponse(failure.errorResponse)
                    }
                    0 ->  {
                        presenter.handleAuthError("check_in")
                    }
                    else ->  {
                        presenter.showCheckInError()
                    }
                }
            }
        }
        return Unit
    }
}
