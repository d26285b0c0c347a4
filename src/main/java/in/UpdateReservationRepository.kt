/*
 * Contract for changing an existing reservation, returning the resulting journey review on
 * success.
 */
package `in`

import core.model.review.JourneyReview
import core.repository.reservations.UpdateReservationRequest
import app.booking.ui.Result

interface UpdateReservationRepository {
    suspend fun updateReservation(request: UpdateReservationRequest): Result<JourneyReview>

}
