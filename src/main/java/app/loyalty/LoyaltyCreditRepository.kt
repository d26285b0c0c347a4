/*
 * Contract for fetching the current user's loyalty credit, wrapped in Result.
 */
package app.loyalty

import app.booking.ui.Result
import core.model.loyalty.LoyaltyCreditResponse

internal interface LoyaltyCreditRepository {
    suspend fun getLoyaltyCredit(): Result<LoyaltyCreditResponse>
}
