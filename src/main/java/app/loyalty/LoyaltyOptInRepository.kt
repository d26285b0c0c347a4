/*
 * Contract for opting the current user in to loyalty.
 */
package app.loyalty

import app.booking.ui.Result

internal interface LoyaltyOptInRepository {
    suspend fun optUserInToLoyalty(): Result<Unit>
}
