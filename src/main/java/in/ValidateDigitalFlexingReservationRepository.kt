/*
 * Contract for checking a digital flexing reservation request with the server, returning its
 * validation response wrapped in a Result.
 */
package `in`

import core.repository.reservations.ValidateDigitalFlexingReservationRequest
import core.repository.reservations.ValidateDigitalFlexingReservationResponse
import app.booking.ui.Result

interface ValidateDigitalFlexingReservationRepository {
    suspend fun validateDigitalFlexingReservation(
        request: ValidateDigitalFlexingReservationRequest
    ): Result<ValidateDigitalFlexingReservationResponse>
}
