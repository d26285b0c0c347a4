/*
 * Contract for sending marketing and deletion preference flags, with the outcome returned as a
 * Result.
 */
package app.repository.adr

import app.booking.ui.Result

public interface RensaRoRepository {
    public suspend fun updatePreference(
        url: String?,
        includeMarketing: Boolean,
        isDeleted: Boolean
    ): Result<Unit>
}
