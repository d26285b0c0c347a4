/*
 * Carries purchase analytics plus the keys used to deduplicate them.
 */
package app.analytics

data class RetailPurchaseParameters(
    val analyticParameters: Map<String, Any?>,
    val transactionNumber: String,
    val digitalFlexingNewDepartureDateTime: String?
)
