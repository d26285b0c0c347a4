/*
 * Records a payment as Int amounts paid overall, by voucher and by loyalty credit, plus an
 * optional truncated PAN, a method code, a reference and a date string.
 */
package journey2

data class PurchaseConfirmation(
    val totalPaid: Int,
    val totalPaidByVoucher: Int,
    val totalPaidByLoyaltyCredit: Int,
    val truncatedPan: String?,
    val paymentMethod: Int,
    val transactionRef: String,
    val transactionDate: String
)
