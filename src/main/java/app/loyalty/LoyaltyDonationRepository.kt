/*
 * Contract for donating an amount of loyalty credit to a charity.
 */
package app.loyalty

import app.booking.ui.Result

internal interface LoyaltyDonationRepository {
    suspend fun donateCreditToCharity(amount: String, charityId: String): Result<Unit>
}
