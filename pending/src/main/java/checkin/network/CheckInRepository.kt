package checkin.network

import result.Result

/**
 * Sends a check-in for the given reference, number and token.
 */
interface CheckInRepository {
    suspend fun checkIn(reference: String, number: Int, token: String): Result<Unit>
}
