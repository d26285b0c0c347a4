/*
 * Declares a suspending check-in call whose Result carries no value on success.
 */
package checkin.network

import app.booking.ui.Result

interface CheckInRepository {
    suspend fun checkIn(reference: String, number: Int, token: String): Result<Unit>
}
