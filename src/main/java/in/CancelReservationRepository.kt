/*
 * Contract for cancelling a reservation by token; success carries no payload.
 */
package `in`

import app.booking.ui.Result

interface CancelReservationRepository {
    suspend fun cancelReservation(token: String): Result<Unit>
}
