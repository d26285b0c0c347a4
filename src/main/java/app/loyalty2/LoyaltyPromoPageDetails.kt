/*
 * Holds the four CMS strings the loyalty promo view displays.
 */
package app.loyalty2

data class LoyaltyPromoPageDetails(
    val title: String,
    val subtitle: String,
    val body: String,
    val backgroundImage: String
)
