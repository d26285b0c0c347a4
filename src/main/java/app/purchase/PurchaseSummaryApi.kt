package app.purchase

import core.model.shared.PricingSummary

/**
 * Returns a non-null PricingSummary, so failures must surface as exceptions.
 */
interface PurchaseSummaryApi {
    /**
     * Fetches the purchase summary for a given booking reference.
     *
     * @param bookingRef The booking reference.
     * @return PricingSummary for the booking.
     */
    suspend fun fetchPurchaseSummary(bookingRef: String): PricingSummary
}
