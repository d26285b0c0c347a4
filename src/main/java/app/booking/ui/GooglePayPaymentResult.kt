package app.booking.ui

/**
 * Result of a Google Pay transaction.
 */
data class GooglePayPaymentResult(val token: String, val cardNetwork: String?, val cardLastFourDigits: String?)
