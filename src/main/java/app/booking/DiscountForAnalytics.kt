package app.booking

/**
 * Class represents discount used for analytics.
 *
 * @param discountType Category of the discount.
 * @param discountName Specific name of the discount, if any.
 */
data class DiscountForAnalytics(
    val discountType: String,
    val discountName: String?
)
