package `in`

import result.Result

/**
 * Cancels by reservation token; success carries no payload.
 */
interface CancelReservationRepository {
    suspend fun cancelReservation(token: String): Result<Unit>
}
