/*
 * Describes one ticket: its type and name, a smartSave flag, per-passenger totals, an optional
 * promotion and an optional total.
 */
package journey2

data class PriceBreakdownJourney(
    val ticketType: String,
    val ticketName: String,
    val smartSaveApplied: Boolean,
    val pricingBreakdown: List<PassengerTotal>,
    val appliedPromotion: String?,
    val journeyTotal: Int?
)
